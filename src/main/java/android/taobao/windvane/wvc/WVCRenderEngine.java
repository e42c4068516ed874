/*
 * Overlays natively rendered views on a web view by wrapping the web view in a container that also
 * holds a scroll view around a root view. init swaps the web view out of its parent for that
 * container once. start builds, styles, binds and lays out a root node's tree on the root view,
 * and destroy reverses the swap. A map from dom id to root node records what is shown, so repeats
 * on listed pages are skipped. The static isLive flag gates most methods, and a page-event
 * listener registered in the constructor tears views down when a new page starts.
 */
package android.taobao.windvane.wvc;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVCWebView;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.wvc.parse.DisplayMetricsHolder;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;
import android.taobao.windvane.wvc.view.framework.WVCContainer;
import android.taobao.windvane.wvc.view.framework.WVCRootScrollView;
import android.taobao.windvane.wvc.view.framework.WVCRootView;
import android.taobao.windvane.wvc.view.image.WVLruImageCache;
import android.taobao.windvane.wvc.view.image.iImageLoader;
import android.taobao.windvane.wvc.viewmanager.WVCInstanceManager;
import android.taobao.windvane.wvc.viewmanager.WVCRootViewManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * WVCRenderEngine, it is a render Engine for render to wvc container.
 */
public class WVCRenderEngine {

	private static String TAG = "WVCRenderEngine";
	private static volatile WVCRenderEngine instance;
	private WVCRootView wvcRootView;
	private WVCRootScrollView scrollView;
	/**
	 * Static so the static listener class can read it. It is set true only at the end of init and
	 * false only at the end of destroy.
	 */
	private static boolean isLive = false;
	private Context context;
	private WVCContainer container;
	private iImageLoader imageLoader;

	private static String pageUrl;
	private RootViewWVEventListener pageStartListener = new RootViewWVEventListener();
	private IWVCWebView wvcWebView;

	/**
	 * Keyed by dom id, so a second node with the same id replaces the first.
	 */
	private Map<String,WVCRootNode> currentWvcNodeMap = new HashMap<String, WVCRootNode>();

	public WVCRenderEngine() {
		// Every new instance registers its own listener, and destroy clears the singleton, so the
		// next getInstance call constructs and registers another one.
		WVEventService.getInstance().addEventListener(pageStartListener);
	}
	
	/**
	 * Get Instance
	 */
	public static WVCRenderEngine getInstance() {
		// Lazily creates the shared engine. destroy sets it back to null.
		if (instance == null) {
			synchronized (WVCRenderEngine.class) {
				if (instance == null) {
					instance = new WVCRenderEngine();
				}
			}
		}
		return instance;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	/**
	 * destroyNode
	 * @param domId
	 */
	private void removeNodeById(String domId) {
		if(isLive) {
			currentWvcNodeMap.remove(domId);
		}
	}

	public void removeAllNode() {
		if(isLive) {
			currentWvcNodeMap.clear();
		}
	}

	/**
	 * 移除wvc view
	 * @param domId
	 * @param type
	 * @return
	 */
	public boolean removeWVCById(String domId, int type) {

		boolean state = false;

		// Returns false without touching the map when the engine is not live or the id is empty.
		if(isLive && !TextUtils.isEmpty(domId)) {

			if(wvcRootView.removeWVCByNodeId(domId, type)) {
				removeNodeById(domId);
				TaoLog.d(TAG, "removeWVCById:" + domId);
				state = true;
			} else {
				// Removed or not, the id is dropped from the map so a later start with that id
				// builds anew.
				removeNodeById(domId);
				TaoLog.w(TAG, "removeWVCById:failed id:" + domId);
			}
		}
		return state;
	}

	/**
	 * 根据id查找wvc view
	 * @param domId
	 * @return
	 */
	public View getWVCById(String domId) {
		if(!isLive){
			return null;
		}
		// isLive guarantees init has already assigned wvcRootView.
		return wvcRootView.getView(domId);
	}
	
	/**
	 * Start wvc in  the wvcWebView
	 * @param wvcWebView IWVCWebView
	 */
	private void init(IWVCWebView wvcWebView) {

		// is live, return
		if (isLive) {
			return;
		}
		wvcWebView.setPageCacheCapacity(0); // page cache capacity set 0
		TaoLog.d(TAG, "Start Render");
		View view = wvcWebView.getWebView();
		// the web view must be an IWVWebView inside an Activity with a ViewGroup parent (or none)
		if (!(wvcWebView instanceof IWVWebView) || !(view.getContext() instanceof Activity) || view.getParent() != null && !(view.getParent() instanceof ViewGroup)) {
			throw new IllegalArgumentException("webView未实现IWVNativeRender或IWVWebView");

		} else {
			this.wvcWebView = wvcWebView;
		}
		// init viewport from the activity
		this.context = view.getContext();
		DisplayMetricsHolder.initViewport((Activity) this.context);

		wvcRootView = WVCInstanceManager.getInstance().getWCVRootViewManager().createViewInstance(context,null,this);

		//添加锚点
		FrameLayout frameLayout = new FrameLayout(context);
		// Added before any node views, so it is the root view's first child.
		frameLayout.setId(9999);
		wvcRootView.addView(frameLayout);

		scrollView = new WVCRootScrollView(context,wvcRootView);

		container = new WVCContainer(context, wvcWebView, scrollView);


		// replace view from contentView
		replaceView(view, container);
		
		// set container to root view; and root view is added to container
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		scrollView.addView(wvcRootView,lp);

		// add webview and WVC container to container
		container.addView(view,lp);

		// Added after the web view, so the scroll view is the later child, laid over the web view.
		container.addView(scrollView,lp);
		isLive = true;
	}

	public void start(IWVCWebView wvcWebView,WVCRootNode node,String pageUrl){
		// init returns at once when already live, so repeated start calls reuse the same container
		// and root view.
		init(wvcWebView);
		TaoLog.d(TAG, "WVCRenderEngine start" +node.getDomId());
		// Example: a stored node named TabBar with a non-empty pageList skips rebuilding for any
		// URL. Other nodes skip only when pageList contains this exact pageUrl.
		if(!isNeedCreateNewView(node,pageUrl)) {
			TaoLog.d(TAG, "WVCRenderEngine not need create new Node:" +node.getDom().getName()+"id:"+node.getDomId());
			return;
		}
		// Stored before building, so the next isNeedCreateNewView call for this id sees it.
		addWVCRootNode(node.getDomId(),node);

		WVCRootViewManager rootViewManager = WVCInstanceManager.getInstance().getWCVRootViewManager();
		// Order matters: build children, apply style, attach node, bind data and hook click
		// events. Then compute the CSS layout so x and y are current before layout positions the
		// views.
		rootViewManager.createViewHierarchy(wvcRootView,node.getDom(),this);
		rootViewManager.applyStyle(wvcRootView,node.getDom());
		rootViewManager.setNode(wvcRootView, node.getDom());
		rootViewManager.bindData(wvcRootView,node.getDom());
		rootViewManager.registerEventListener(wvcRootView,node.getDom(),node.getDom().createClickMotionEventMap());
		node.getDom().onCSSLayout();//为了计算节点最新的x，y
		if(TaoLog.getLogStatus()){
			TaoLog.d("WVCRenderEngine","start: x:" + node.x + " y:" +node.y);
		}
		rootViewManager.layout(wvcRootView,node.getDom());
		// A list takes the height of its rows in that pass: lay out again so what follows it moves below.
		node.getDom().onCSSLayout();
		rootViewManager.layout(wvcRootView,node.getDom());

	}

	public WVCRootScrollView getScrollView() {
		return scrollView;
	}

	public WVCContainer getContainer() {
		return container;
	}

	public void addWVCRootNode(String domId,WVCRootNode rootNode){
		if(currentWvcNodeMap!=null){
			currentWvcNodeMap.put(domId, rootNode);
		}
	}

	public WVCRootNode getWVCRootNode(String domId){
		if(currentWvcNodeMap!=null){
			return currentWvcNodeMap.get(domId);
		}
		return null;
	}


	public void destroyByUrl(String url) {
		// No isLive check here. The listener calls this only while live.
		wvcRootView.destroyByUrl(url);
		container.destroy(url);
	}
	/**
	 * WVCRenderEngine destory
	 */
	public void destroy(int type) {
		if (!isLive) {
			return;
		}
		TaoLog.d(TAG, "RenderEngine.destroy()");

		// replace view
		replaceView(container, wvcWebView.getWebView());
		wvcWebView.getCoreWebView().setTranslationY(0f);//这里需要处理当界面销毁时Y轴的坐标的问题

		wvcRootView.destroy(type);


		wvcRootView = null;
		container.removeAllViews();
		container = null;
		context = null;
		// Clearing the singleton makes the next getInstance build a fresh engine, which registers
		// its own page listener, so this one goes.
		WVEventService.getInstance().removeEventListener(pageStartListener);
		instance = null;
		//清除所有缓存图片
		WVLruImageCache.getInstance().evictAll();

		// Reset last. The next start runs init again and rebuilds the container, scroll view and
		// root view.
		isLive = false;
	}

	/**
	 * 替换View
	 * @param originView
	 * @param targetView
	 */
	private void replaceView(View originView, View targetView) {
		ViewParent parentView = originView.getParent(); // original container
		ViewParent targetViewParent = targetView.getParent();
		// replace
		// targetView use origin container
		// if parent from original container
		if (null != parentView) {
			// if parent from target container remove
			if (null != targetViewParent) {
				((ViewGroup) targetViewParent).removeView(targetView);
			}
			ViewGroup parent = ((ViewGroup) parentView);
			// originView's index and layout params are reused, so targetView takes its exact slot.
			int index = parent.indexOfChild(originView);
			parent.removeView(originView);
			parent.addView(targetView, index, originView.getLayoutParams());
		} else {
			if (null != targetViewParent) {
				((ViewGroup) targetViewParent).removeView(targetView);
			}
			// Without a parent, originView is treated as the activity content and targetView
			// becomes the content view. This relies on context having been set by init.
			Activity ac = (Activity) context;
			ac.setContentView(targetView, originView.getLayoutParams());
		}
	}

	/**
	 * Returns false only when a node with the same id exists with a non-empty page list that
	 * either contains pageUrl exactly or belongs to a node named TabBar.
	 */
	public boolean isNeedCreateNewView(WVCRootNode newNode,String pageUrl){

		WVCRootNode oldNode = currentWvcNodeMap.get(newNode.getDomId());
		if(oldNode!=null&& oldNode.pageList!=null
				&& oldNode.pageList.size()>0
				&& (oldNode.pageList.contains(pageUrl) || "TabBar".equals(oldNode.getDomName()))){
			return false;
		}else
			return true;
	}


	/**
	 * Substring match: url "a/b?x=1" with page "a/b" returns false. A null node, a null list or an
	 * empty url returns true.
	 */
	public boolean canDestroy(WVCRootNode node,String url){
		if (node != null&& node.pageList!=null) {
			for(String page : node.pageList){
				if (!TextUtils.isEmpty(url) && url.contains(page)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * True if any stored node's dom is named TabBar. The listener then consumes the back event.
	 */
	public boolean isNativeBack(){
		for (String tags : currentWvcNodeMap.keySet()) {
			WVCRootNode node = currentWvcNodeMap.get(tags);
			if (node != null){
                if("TabBar".equals(node.getDom().getName())){
                    return true;
                }
			}
		}
		return false;
	}

    public iImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(iImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
	 * RootViewWVEventListener, it is page start listener
	 */
	private static class RootViewWVEventListener implements WVEventListener {
		/**
		 * the event id is page start, do destroy
		 */
		@Override
		public WVEventResult onEvent(int id, WVEventContext c, Object... o) {
			if(!isLive){
				return new WVEventResult(false,true);//后续的对事件分发，而且重要的操作已经在销毁的时候执行过了
			}
			switch (id) {
			case 1001: { // page started
				TaoLog.d(TAG, " WVEventId.PAGE_Started:" + c.url);
				// The static pageUrl is updated before destroyByUrl uses it, so getPageUrl reports
				// the new page.
				pageUrl = c.url;
				WVCRenderEngine.getInstance().destroyByUrl(pageUrl);

				break;
			}
			case 3003: { // page back
				TaoLog.d(TAG, " WVEventId.PAGE_back");
				// Without a TabBar node this falls out of the switch and returns null.
				if(WVCRenderEngine.getInstance().isNativeBack()){
					return new WVEventResult(true, true);
				}
			}
			}
			return null;
		}

	}
}
