/*
 * Reads the province and city list shipped in the assets and appends it to the caller's two lists,
 * which stay matched by index: cityList.get(i) holds the cities of provinceList.get(i).
 */
package cn.cyvinex.sing.utils;

import android.content.Context;

import cn.cyvinex.sing.model.CityEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseHelper {

    /**
     * Fills the provinces and, at the same index, each province's cities from the asset
     * city.json: [{"name","code","city":[{"name","code"}...]}...]. On a read error the lists stay
     * as far as they got.
     */
    public static void initTwoLevelCityList(Context context, List<CityEntity> provinceList, List<List<CityEntity>> cityList) {
        try {
            // The whole file is buffered first, because JSONArray parses from a complete string.
            InputStream in = context.getAssets().open("city.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // Closed in finally, so a read error still releases the asset stream.
                in.close();
            }
            JSONArray provinces = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject province = provinces.getJSONObject(i);
                // getJSONArray and getString throw on a missing key, which ends all parsing
                // through the catch below.
                JSONArray cities = province.getJSONArray("city");
                List<CityEntity> list = new ArrayList<>();
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject city = cities.getJSONObject(j);
                    list.add(new CityEntity(city.getString("name"), city.getString("code")));
                }
                // A province is added only after all its cities have parsed, and together with
                // them, so a failure never leaves the two lists with different lengths.
                provinceList.add(new CityEntity(province.getString("name"), province.getString("code")));
                cityList.add(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
