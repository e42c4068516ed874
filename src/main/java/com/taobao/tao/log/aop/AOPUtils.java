/*
 * Static helpers that render argument values of hooked methods as string maps, plus checks
 * deciding whether the device can run AOP. Each value helper returns null for a null input, and
 * most also return null for input they do not handle or when an exception occurs, so callers must
 * treat null as no rendering. isSupportAOP combines three environment probes: the VM version
 * string, the CPU ABI reported by getprop, and YunOS markers read through reflection.
 */
package com.taobao.tao.log.aop;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class AOPUtils {
    /**
     * Upper bound, in bytes, on how much of a byte[] is rendered.
     */
    private final static int MAX_BYTE_LENGTH = 1024;

    /**
     * Byte arrays become one entry; any other array becomes index keys "0", "1", ... with
     * primitives boxed by Array.get. A null element throws inside the loop and the method returns
     * null, as it does for non-arrays.
     */
    public static Map<String, String> getArrayElement(Object argValue) {
        if (argValue != null && argValue.getClass().isArray()) {
            try {
                Map<String, String> arrayValue = new HashMap<String, String>();
                if (argValue.getClass().getName().equals(byte[].class.getName())) {
                    byte[] byteData = (byte[]) argValue;
                    // Longer arrays keep only the first 1024 bytes, decoded as UTF-8 under
                    // "byte[]:cut", which can split a multibyte character at the end; shorter ones
                    // are decoded with the platform default charset under "byte[]".
                    if (byteData.length > MAX_BYTE_LENGTH) {
                        String subData = new String(byteData, 0, MAX_BYTE_LENGTH, "utf-8");
                        arrayValue.put("byte[]:cut", subData);
                    } else {
                        arrayValue.put("byte[]", new String(byteData));
                    }
                } else {
                    int lenght = Array.getLength(argValue);
                    for (int i = 0; i < lenght; i++) {
                        Object obj = Array.get(argValue, i);
                        arrayValue.put(i + "", obj.toString());
                    }
                }
                return arrayValue;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Lists are keyed by index, Sets and Queues by iteration order, and Maps by key.toString();
     * other Collections give an empty map and non-collections give null. A null element, key or
     * value throws and turns the result into null.
     */
    public static Map<String, String> getCollectionElement(Object argValue) {
        if (argValue == null) {
            return null;
        }

        try {
            Map<String, String> colllectionValue = new HashMap<String, String>();
            if (argValue instanceof Collection) {
                // List is tested first, so a type that is both a List and a Queue, such as
                // LinkedList, is read by index.
                if (argValue instanceof List) {
                    List<Object> list = (List<Object>) argValue;
                    int lenght = list.size();
                    for (int i = 0; i < lenght; i++) {
                        colllectionValue.put(i + "", list.get(i).toString());
                    }
                    return colllectionValue;
                }

                if (argValue instanceof Set) {
                    Set<Object> list = (Set<Object>) argValue;
                    int index = 0;
                    Iterator<Object> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        colllectionValue.put(index + "", iterator.next().toString());
                        index++;
                    }
                    return colllectionValue;
                }

                if (argValue instanceof Queue) {
                    Queue<Object> list = (Queue<Object>) argValue;
                    int index = 0;
                    Iterator<Object> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        colllectionValue.put(index + "", iterator.next().toString());
                        index++;
                    }
                }
                return colllectionValue;
            } else if (argValue instanceof Map) {
                Map<Object, Object> map = (Map<Object, Object>) argValue;
                Set<Object> keys = map.keySet();
                Iterator<Object> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    Object value = map.get(key);
                    colllectionValue.put(key.toString(), value.toString());
                }
                return colllectionValue;
            }

        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * A String becomes {"String": value}; otherwise every field declared by the runtime class is
     * read reflectively, static ones included but inherited ones not, and null values are skipped.
     * Any reflection failure, or no non-null field, returns null.
     */
    public static Map<String, String> getObjectAttr(Object argValue) {
        if (argValue == null) {
            return null;
        }
        Map<String, String> attrValue = new HashMap<String, String>();
        if (argValue instanceof String) {
            attrValue.put("String", argValue.toString());
            return attrValue;
        }

        if (argValue instanceof Enum) {
            // Enums keep this class-name entry and still go on to field reading.
            attrValue.put(argValue.getClass().getName(), argValue.toString());
        }

        Field[] fields = argValue.getClass().getDeclaredFields();
        if (fields == null || fields.length <= 0) {
            return null;
        }

        try {
            for (Field field : fields) {
                field.setAccessible(true);
                String name = field.getName();
                Object value = null;
                if (Modifier.isStatic(field.getModifiers())) {
                    value = field.get(null);
                } else {
                    value = field.get(argValue);
                }

                if (value != null) {
                    attrValue.put(name, value.toString());
                }
            }
        } catch (Exception e) {
            return null;
        }

        return attrValue.size() > 0 ? attrValue : null;
    }

    /**
     * Boxed wrappers are keyed by their primitive name, e.g. Integer 42 gives {"int": "42"};
     * anything else is keyed by its simple class name, e.g. a StringBuilder gives
     * {"StringBuilder": its text}.
     */
    public static Map<String, String> getBaseTypeValue(Object argValue) {
        if (argValue == null) {
            return null;
        }
        Map<String, String> baseValue = null;
        try {
            baseValue = new HashMap<String, String>();
            if (argValue.getClass() == boolean.class || argValue.getClass() == Boolean.class) {
                baseValue.put("boolean", argValue.toString());
                return baseValue;
            }
            if (argValue.getClass() == byte.class || argValue.getClass() == Byte.class) {
                baseValue.put("byte", argValue.toString());
                return baseValue;
            }
            if (argValue.getClass() == char.class || argValue.getClass() == Character.class) {
                baseValue.put("char", argValue.toString());

                return baseValue;
            }
            if (argValue.getClass() == short.class || argValue.getClass() == Short.class) {
                baseValue.put("short", argValue.toString());
                return baseValue;
            }
            if (argValue.getClass() == int.class || argValue.getClass() == Integer.class) {
                baseValue.put("int", argValue.toString());
                return baseValue;
            }
            if (argValue.getClass() == long.class || argValue.getClass() == Long.class) {
                baseValue.put("long", argValue.toString());
                return baseValue;
            }
            if (argValue.getClass() == float.class || argValue.getClass() == Float.class) {
                baseValue.put("float", argValue.toString());
                return baseValue;
            }
            if (argValue.getClass() == double.class || argValue.getClass() == Double.class) {
                baseValue.put("double", argValue.toString());
                return baseValue;
            }
            baseValue.put(argValue.getClass().getSimpleName(), argValue.toString());
            return baseValue;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static boolean isDalvikMode() {
        String version = System.getProperty("java.vm.version");
        // Dalvik reports a VM version beginning with "1", while ART reports 2 or higher; a missing
        // property counts as not Dalvik.
        return version == null ? false : version.startsWith("1");
    }

    private static boolean isX86CPU() {
        Process process = null;
        InputStreamReader ir = null;
        BufferedReader input = null;

        try {
            // Reads the first line printed by getprop; a null line throws inside the try, so any
            // failure counts as not x86. The finally block closes both readers and destroys the
            // process on every path.
            process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            ir = new InputStreamReader(process.getInputStream());
            input = new BufferedReader(ir);
            String x86Str = input.readLine();
            return x86Str.contains("x86");

        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {

            }

            try {
                if (ir != null) {
                    ir.close();
                }
            } catch (Exception e) {
            }

            try {
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {

            }
        }
    }

    private static boolean isYunOS() {
        String version;
        String name;
        int MIN_VERSION = 0;
        try {
            // android.os.SystemProperties is not public API, so it is reached through reflection;
            // if that fails, the VM name is left unread too and the check returns false.
            final Class<?> spClazz = Class.forName("android.os.SystemProperties");
            final Method method = spClazz.getMethod("get", new Class<?>[]{String.class});
            version = (String) method.invoke(null, "ro.yunos.version");
            name = System.getProperty("java.vm.name");
        } catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException | InvocationTargetException e) {
            version = null;
            name = null;
        }
        // Counts as YunOS when the VM name contains "lemur" or ro.yunos.version is non-blank,
        // since MIN_VERSION 0 makes any trimmed length above zero count.
        return ((name != null && name.toLowerCase().contains("lemur")) || (version != null && version.trim().length() > MIN_VERSION));
    }

    /**
     * Short-circuit order means the getprop process is spawned only on Dalvik, and the reflection
     * probe runs only on non-x86 Dalvik.
     */
    public static boolean isSupportAOP() {
        // 仅支持Dalvik虚拟机，不支持x86平台和YunOS
        return isDalvikMode() && !isX86CPU() && !isYunOS();
    }
}
