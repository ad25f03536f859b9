/*
 * Reads the province and city list from an asset file into an ordered province array and a
 * province-to-cities map for subclasses, then selects the first province as current.
 */
package com.renbevo.vapp.city;

import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市选择的Activity基类: loads the province/city data (assets/province_city.txt, one line per
 * province: "省:市1,市2,...").
 */
public abstract class WheelBaseActivity extends SwipeBackActivity {

    /** 所有省 */
    protected String[] mProvinceDatas;
    /** 省 → 市 */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<>();
    /** 当前省的名称 */
    protected String mCurrentProviceName;

    protected void initProvinceDatas() {
        List<String> provinces = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(getAssets().open("province_city.txt"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Splits at the first colon, so "A:B,C" gives province "A" and cities {"B","C"}; a
                // line with no colon makes substring throw, and the IOException handler does not
                // catch that.
                int colon = line.indexOf(':');
                String province = line.substring(0, colon);
                // The list keeps file order, which the HashMap does not.
                provinces.add(province);
                mCitisDatasMap.put(province, line.substring(colon + 1).split(","));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mProvinceDatas = provinces.toArray(new String[0]);
        // Needs at least one line: an empty file or a failed read leaves the array empty, and this
        // index throws.
        mCurrentProviceName = mProvinceDatas[0];
    }
}
