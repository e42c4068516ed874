/*
 * Process-wide registry that maps view managers by name and by view class, and caches property
 * setters per manager class. The single instance is created on the first getInstance call, and
 * that call registers the built-in managers. Name lookups let container managers find a child's
 * manager from its node name. getOrCreatePropSetter scans a manager class's public methods once
 * and turns each WVCProperty or WVCPropertyGroup annotation into a setter keyed by property name.
 * After that, it returns the cached map.
 */
package android.taobao.windvane.wvc.viewmanager;

import android.taobao.windvane.wvc.view.WVCFrameLayout;
import android.taobao.windvane.wvc.view.WVCImageView;
import android.taobao.windvane.wvc.view.WVCTextView;
import android.taobao.windvane.wvc.view.framework.WVCRootView;
import android.taobao.windvane.wvc.view.sideBar.WVCSideBar;
import android.taobao.windvane.wvc.view.slider.WVCSliderView;
import android.taobao.windvane.wvc.view.slider.WVStatusView;
import android.taobao.windvane.wvc.view.tablebar.WVCTableBar;
import android.taobao.windvane.wvc.view.tableview.WVCListView;
import android.taobao.windvane.wvc.viewmanager.prop.WVCProperty;
import android.taobao.windvane.wvc.viewmanager.prop.WVCPropertyGroup;
import android.taobao.windvane.wvc.viewmanager.prop.WVCPropertySetter;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * WVCView 实例的管理类
 * 存储 ViewName 和 ViewManager 的对应关系
 */

public class WVCInstanceManager {

    // 单例模式
    private static WVCInstanceManager instance = null;

    /**
     * Keyed by getName(), so a later manager with the same name replaces the earlier one.
     */
    private final Map<String, WVCViewManager> nameToViewManager = new HashMap<>();
    private final Map<Class<? extends View>, WVCViewManager> viewToViewManager = new HashMap<>();
    /**
     * Holds one setter map per manager class, built on the first request.
     */
    private final Map<Class<? extends WVCViewManager>, Map<String, WVCPropertySetter>> classToMap = new HashMap<>();

    // 私有化构造函数
    private WVCInstanceManager() {
        registryDefaultViewManagers();
    }

    /**
     * Synchronized so that concurrent first calls construct only one instance.
     */
    public static synchronized WVCInstanceManager getInstance() {
        if (instance == null) {
            instance = new WVCInstanceManager();
        }
        return instance;
    }

    private static WVCPropertySetter createPropSetter(Class<? extends WVCPropertySetter> clazz, Method method,
                                                        int index) {
        try {
            // Setter classes must declare an (int, Method) constructor. The int is the slot within
            // a property group, or -1 for a single property.
            Constructor<? extends WVCPropertySetter> constructor = clazz
                    .getDeclaredConstructor(int.class, Method.class);
            return constructor.newInstance(index, method);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Any reflection failure is printed, and null is returned and stored in the map under the
        // property name.
        return null;
    }

    private static WVCPropertySetter createPropSetter(Class<? extends WVCPropertySetter> clazz, Method method) {
        return createPropSetter(clazz, method, -1);
    }

    /**
     * 注册已有的 ViewManager
     */
    private void registryDefaultViewManagers() {
        registry(new WVCRootViewManager(), WVCRootView.class);
        registry(new WVCFrameLayoutManager(), WVCFrameLayout.class);
        registry(new WVCImageViewManager(), WVCImageView.class);
        registry(new WVCTextViewManager(), WVCTextView.class);
        registry(new WVCListViewManager(), WVCListView.class);
        registry(new WVCSliderViewManager(), WVCSliderView.class);
        registry(new WVStatusViewManager(), WVStatusView.class);
        registry(new WVCTableBarManager(), WVCTableBar.class);
        registry(new WVCSideBarManager(), WVCSideBar.class);
    }

    /**
     * 在视图管理器中注册
     * @param manager 视图管理器
     * @param viewClass 与之对应的视图
     */
    public final void registry(WVCViewManager manager, Class<? extends View> viewClass) {
        // Both maps overwrite existing keys, so re-registering a name or view class keeps only the
        // latest manager.
        nameToViewManager.put(manager.getName(), manager);
        viewToViewManager.put(viewClass, manager);
    }

    public WVCViewManager getViewManagerByName(String name) {
        return nameToViewManager.get(name);
    }

    public WVCViewManager getViewManagerByViewClass(Class<? extends View> viewClass) {
        return viewToViewManager.get(viewClass);
    }

    public WVCRootViewManager getWCVRootViewManager() {
        // The cast succeeds only if the manager registered under "Root" is a WVCRootViewManager.
        return (WVCRootViewManager) getViewManagerByName("Root");
    }

    public Map<String, WVCPropertySetter> getOrCreatePropSetter(Class<? extends WVCViewManager> viewManagerClass) {
        Map<String, WVCPropertySetter> map = classToMap.get(viewManagerClass);
        if (map == null) {
            map = new HashMap<>();
            // getMethods includes inherited public methods, so annotated public setters from
            // superclasses are picked up as well.
            Method[] methods = viewManagerClass.getMethods();

            for (Method method : methods) {
                WVCProperty property = method.getAnnotation(WVCProperty.class);
                WVCPropertyGroup propertyGroup = method.getAnnotation(WVCPropertyGroup.class);
                // WVCProperty is checked first, so a method carrying both annotations is
                // registered only as a single property.
                if (property != null) {
                    WVCPropertySetter setter = createPropSetter(property.type(), method);
                    map.put(property.name(), setter);
                } else if (propertyGroup != null) {
                    // A group whose names are {"first", "second"} yields two setters on the same
                    // method, with indexes 0 and 1.
                    for (int i = 0; i < propertyGroup.name().length; i++) {
                        WVCPropertySetter setter = createPropSetter(propertyGroup.type(), method, i);
                        map.put(propertyGroup.name()[i], setter);
                    }
                }
            }
            // An empty map is cached too, so a class with no annotated methods is scanned only
            // once.
            classToMap.put(viewManagerClass, map);
        }
        return map;
    }
}
