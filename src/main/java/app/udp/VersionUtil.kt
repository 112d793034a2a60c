package app.udp

object VersionUtil {

    /**
     * Compares dotted versions part by part as numbers, so "0.8.9" < "0.8.19"; a missing part
     * counts as 0. Gives -1, 0 or 1.
     */
    fun compareVersion(version1: String, version2: String): Int {
        val parts1 = version1.split(".")
        val parts2 = version2.split(".")
        for (i in 0 until maxOf(parts1.size, parts2.size)) {
            val part1 = parts1.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val part2 = parts2.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (part1 != part2) return if (part1 < part2) -1 else 1
        }
        return 0
    }
}
