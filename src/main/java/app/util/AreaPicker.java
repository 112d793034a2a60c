/*
 * Shows a three-level province, city and district picker titled "地区选择", fed from parallel nested
 * lists. The selected names are passed to the given listener.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import c.b.a.g.a_2;
import c.b.a.i.e_2;
import c.b.a.k.b_2;

import com.jalrorel.mvp.model.entity.ItemProvince;

import java.util.List;

public class AreaPicker {

    public interface AreaSelectedListener {
        void onAreaSelected(String provinceCode, String cityName, String areaName);
    }

    public static void showPicker(Context context, List<ItemProvince> provinces, List<List<String>> cities, List<List<List<String>>> districts, ViewGroup viewGroup, final AreaSelectedListener listener) {
        a_2 pickerView = new a_2(context, new e_2() {
            @Override
            public void a(int options1, int options2, int options3, View v) {
                // The lists must be parallel: the chosen indexes pick provinces[o1],
                // cities[o1][o2] and districts[o1][o2][o3], so a mismatch throws
                // IndexOutOfBoundsException. The first argument is the province's getAddressName
                // value.
                listener.onAreaSelected(provinces.get(options1).getAddressName(),
                        cities.get(options1).get(options2),
                        districts.get(options1).get(options2).get(options3));
            }
        });
        pickerView.a("地区选择");
        pickerView.a(2f);
        pickerView.a(viewGroup);
        b_2 pvOptions = pickerView.a();
        pvOptions.a(provinces, cities, districts);
        pvOptions.l();
    }
}
