/*
 * Converts a list of integer lists to a JSON string for a greenDAO column and back with Gson,
 * reading the JSON as an ArrayList of integer lists.
 */
package app.db.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class IntListConverter implements PropertyConverter<List<List<Integer>>, String> {
    /**
     * One Gson instance is reused for both directions.
     */
    private final Gson gson = new Gson();

    @Override
    public List<List<Integer>> convertToEntityProperty(String databaseValue) {
        Type type = new TypeToken<ArrayList<List<Integer>>>() {
        }.getType();
        ArrayList<List<Integer>> list = gson.fromJson(databaseValue, type);
        return list;
    }

    @Override
    public String convertToDatabaseValue(List<List<Integer>> entityProperty) {
        return gson.toJson(entityProperty);
    }
}
