/*
 * Stores the signed-in user's profile in the private SharedPreferences file "user". Each getter
 * returns a fixed default when its key is absent: 0, "", or true for is_first. Each setter writes
 * through the one shared editor and commits straight away, so the value is on disk when the call
 * returns. Keys are fixed strings, so a renamed key would lose values already saved.
 */
package com.renbevo.vapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录用户的资料，保存在SharedPreferences中
 */
public class Preferences {

    private SharedPreferences sp;
    /**
     * Public and shared by every setter, so any put a caller makes on it directly is also saved by
     * the next setter's commit.
     */
    public SharedPreferences.Editor edit;

    public Preferences(Context context) {
        sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // Created once and reused for every write.
        edit = sp.edit();
    }

    public int getPid() { return sp.getInt("pid", 0); }
    /**
     * commit() writes synchronously on the calling thread; its success flag is ignored.
     */
    public void setPid(int pid) { edit.putInt("pid", pid).commit(); }

    public String getPhone() { return sp.getString("phone", ""); }
    public void setPhone(String phone) { edit.putString("phone", phone).commit(); }

    public String getNickName() { return sp.getString("nickname", ""); }
    public void setNickName(String nickName) { edit.putString("nickname", nickName).commit(); }

    public String getAvatar() { return sp.getString("avatar", ""); }
    public void setAvatar(String avatar) { edit.putString("avatar", avatar).commit(); }

    public String getCity() { return sp.getString("city", ""); }
    public void setCity(String city) { edit.putString("city", city).commit(); }

    public int getAge() { return sp.getInt("age", 0); }
    public void setAge(int age) { edit.putInt("age", age).commit(); }

    public int getSex() { return sp.getInt("sex", 0); }
    public void setSex(int sex) { edit.putInt("sex", sex).commit(); }

    public String getRenbevoNum() { return sp.getString("renbevonum", ""); }
    public void setRenbevoNum(String num) { edit.putString("renbevonum", num).commit(); }

    /**
     * Reads true until setIS_First(false) has been stored.
     */
    public boolean getIS_First() { return sp.getBoolean("is_first", true); }
    public void setIS_First(boolean first) { edit.putBoolean("is_first", first).commit(); }

    public String getImagepath() { return sp.getString("imagepath", ""); }
    public void setImagepath(String path) { edit.putString("imagepath", path).commit(); }

    public String getOpenid() { return sp.getString("openid", ""); }
    public void setOpenid(String openid) { edit.putString("openid", openid).commit(); }

    public String getSearchHistory() { return sp.getString("search_history", ""); }
    public void setSearchHistory(String history) { edit.putString("search_history", history).commit(); }
}
