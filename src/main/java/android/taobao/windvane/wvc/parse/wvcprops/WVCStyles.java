/*
 * Holds a node's style properties as a string map filled from JSON, and reads them back as typed
 * values. parse and update both merge every key of the given object into styles. The typed getters
 * return the caller's default when a key is absent or maps to null, and otherwise parse the stored
 * text.
 */
package android.taobao.windvane.wvc.parse.wvcprops;

import android.support.annotation.Nullable;
import android.taobao.windvane.wvc.parse.IWVCNodeDataParser;

import com.alibaba.fastjson.JSONObject;
import com.pnf.dex2jar;

import java.util.HashMap;

/**
 * Style数据支持的属性
 */

public class WVCStyles implements IWVCNodeDataParser {
    public HashMap<String,String> styles;
    public WVCStyles(){
        styles = new HashMap<>();
    }

    @Override
    public boolean parse(JSONObject jsonValue) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        try {

            for(String key:jsonValue.keySet()){
                styles.put(key,jsonValue.getString(key));
            }
            return true;
        }catch (Exception e){
        }
        return false;
    }

    @Override
    public boolean update(JSONObject jsonValue) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if(jsonValue!=null){
            try {
                for(String key:jsonValue.keySet()){
                    styles.put(key,jsonValue.getString(key));
                }
                return true;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean hasKey(String key) {
        return styles != null && styles.containsKey(key);
    }

    /**
     * True both for a missing key and for one mapped to null. The typed getters check this before
     * parsing.
     */
    public boolean isNull(String key) {
        return styles != null && styles.get(key) == null;
    }

    /**
     * parseBoolean gives true only for "true", ignoring case. Any other text gives false rather
     * than the default.
     */
    public boolean getBoolean(String key, boolean returnNullToEmpty) {
        return this.isNull(key)?returnNullToEmpty:Boolean.parseBoolean(styles.get(key));
    }

    /**
     * Every "px" is removed after lowercasing before parsing, so "12.5PX" gives 12.5. Text that is
     * not a number throws NumberFormatException to the caller.
     */
    public double getDouble(String key, double returnNullToEmpty) {
        return this.isNull(key)?returnNullToEmpty:Double.parseDouble(styles.get(key).toLowerCase().replace("px",""));
    }

    /**
     * Unlike getDouble and getInt, text that cannot be parsed gives NaN instead of throwing:
     * "10px" gives 10, while "auto" gives NaN. Callers test the result with Float.isNaN.
     */
    public float getFloat(String key, float returnNullToEmpty) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        float value;
        try {
            value = this.isNull(key)? returnNullToEmpty :Float.parseFloat(styles.get(key).toLowerCase().replace("px",""));
        } catch (Exception e) {
            value = Float.NaN;
        }

        return value;
    }

    /**
     * parseInt rejects decimals, so "10.5px" throws here even though getFloat accepts it.
     */
    public int getInt(String key, int returnNullToEmpty) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        return this.isNull(key)?returnNullToEmpty:Integer.parseInt(this.styles.get(key).toLowerCase().replace("px",""));
    }

    @Nullable
    public String getString(String key) {
        return this.styles != null?this.styles.get(key):null;
    }

    @Override
    public String toString() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        return "{ " + this.getClass().getSimpleName() + ": " + this.styles.toString() + " }";
    }
}
