// Stand-in for Android-PickerView (not served): the items of a wheel (ArrayWheelAdapter).
package c.b.a.f;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class a_2<T> {

    private final List<T> items;

    public a_2(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public String getLabel(int index) {
        T item = items.get(index);
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }
}
