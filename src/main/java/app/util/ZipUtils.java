/*
 * Provides two separate tools: LZ4 decompression of a byte array whose original length is known,
 * and zipping one file or a whole directory tree into a zip file. zipFile opens the output, passes
 * the parent directory and entry name to the recursive addToZip, then finishes and closes the
 * stream even on failure.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.jpountz.lz4.LZ4Factory;
import net.jpountz.lz4.LZ4FastDecompressor;

public class ZipUtils {
    public static byte[] lz4Decompress(byte[] data, int decompressedSize) {
        LZ4Factory factory = LZ4Factory.fastestInstance();

        // The fast decompressor needs decompressedSize to be the exact original length, not an
        // upper bound.
        LZ4FastDecompressor decompressor = factory.fastDecompressor();

        // 需要还原的字节长度
        byte[] restored = decompressor.decompress(data, decompressedSize);

        return restored;
    }


    public static void zipFile(String srcFile, String zipFile) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            File file = new File(srcFile);
            // Splitting into parent and name makes entry names relative to the parent, e.g.
            // /data/logs holding a.txt gives the entry logs/a.txt.
            addToZip(file.getParent() + File.separator, file.getName(), out);

            out.finish();
        } finally {
            out.close();
        }
    }


    /**
     * 压缩操作，在zipFile方法中调用
     *
     * @param zipFilePath 存放压缩文件的文件夹
     * @param fileName    要压缩的文件/文件夹名称
     */
    private static void addToZip(String zipFilePath, String fileName, ZipOutputStream out) throws Exception {
        if (out == null) {
            return;
        }

        File file = new File(zipFilePath + fileName);
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(fileName);
            FileInputStream inputStream = new FileInputStream(file);
            try {
                out.putNextEntry(zipEntry);

                int len;
                // The file is copied into its entry in 4 KB chunks until read returns -1.
                byte[] buffer = new byte[1024 * 4]; //缓存数据

                while ((len = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.closeEntry();
            } finally {
                inputStream.close();
            }

        } else {
            String fileList[] = file.list();

            // 如果文件夹为空，则只需在目的地zip文件中写入一个目录进入点
            if (fileList.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(fileName + File.separator);
                out.putNextEntry(zipEntry);
                out.closeEntry();
            }

            // 如果文件夹不为空，则递归调用addToZip，文件夹中的每一个文件（或文件夹）进行压缩
            for (int i = 0; i < fileList.length; i++) {
                // Child names are joined with / onto the relative name, so nesting is kept in
                // entry names.
                addToZip(zipFilePath, fileName + "/" + fileList[i], out);
            }
        }
    }
}
