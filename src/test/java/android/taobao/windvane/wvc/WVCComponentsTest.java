/*
 * Robolectric tests that drive the WVCComponents plugin through the web view's JS bridge, as a
 * page does. They check the native views laid over the page, the callbacks and fireEvent scripts
 * sent back, and how trees behave on page changes, removal and web view destruction. setUp records
 * every script the web view is asked to evaluate into js. call sends one bridge action, idles the
 * main looper and returns that action's scripts. Most tests first render page.json through
 * generatePage, then find views by tree id and node id.
 */
package android.taobao.windvane.wvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.wvc.view.framework.WVCContainer;
import android.taobao.windvane.wvc.view.tablebar.WVCTableBar;
import android.taobao.windvane.wvc.view.tableview.WVCListView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** A page drives the WVC plugin through the web view's JS bridge, as WVAPI.setup registers it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WVCComponentsTest {

    /**
     * Scripts sent to the web view, in order; call clears it first, so its result holds only that
     * action's output.
     */
    private final List<String> js = new ArrayList<>();
    private FrameLayout page;
    private WVWebView webView;

    @Before
    public void setUp() {
        // Makes AsyncTask work run inline on the submitting thread, so it has finished before the
        // next assert.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Captures the plugin's replies instead of running them, so tests can match the literal
        // WindVane.onSuccess, onFailure and fireEvent text.
        webView = new WVWebView(activity) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                js.add(script);
            }
        };
        // The web view gets a parent for generate to wrap; the tests show it moves into a
        // WVCContainer and comes back on destroy.
        page = new FrameLayout(activity);
        page.addView(webView);
        activity.setContentView(page);
        // Registers the bridge plugins, so the bridge object can route call to WVCComponents.
        WVAPI.setup();
    }

    @After
    public void tearDown() {
        // Destroying the web view also drops the root tree, as destroyingTheWebViewPutsItBack
        // shows; idle runs what the destroy posted.
        webView.destroy();
        idle();
    }

    /**
     * Runs the tasks due on the main looper, so posted view work and bridge replies land before
     * the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends the action with callback id "cb" and joins the scripts by newlines. E.g. a good
     * generate returns text containing WindVane.onSuccess("cb",{"id":"root"}).
     */
    private String call(String action, String params) {
        js.clear();
        ((WVWebView.JsBridge) shadowOf(webView).getJavascriptInterface(WVWebView.BRIDGE_NAME))
                .call("WVCComponents", action, params, "cb");
        idle();
        return String.join("\n", js);
    }

    /**
     * Reads a resource under /wvc/ as one UTF-8 string; \A matches only at the start of input, so
     * next() returns the whole stream.
     */
    private String json(String name) throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/wvc/" + name)) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * Writes a real 4x4 PNG to a temp file and puts its file URI where page.json has IMG, so the
     * image node has a loadable source.
     */
    private String generatePage() throws Exception {
        File img = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return call("generate", json("page.json").replace("IMG", img.toURI().toString()));
    }

    /**
     * Looks up a node by id inside the tree rendered under the given root id, and returns its
     * native view.
     */
    private static View view(String tree, String id) {
        return (View) WVCRenderEngine.getInstance().getWVCRootNode(tree).getDomById(id).getWVCView();
    }

    /**
     * Collects TextView texts depth first, in child order, so a row gives its labels top to
     * bottom.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** What follows the list lies below its last row, and the tree's height takes it in. */
    private static void assertFollowsList(View list) {
        // E.g. a list at top 100 with height 80 puts the slider at 180; a slider height of 60 then
        // makes the root 250 high (180 + 60 + 10).
        FrameLayout.LayoutParams rows = (FrameLayout.LayoutParams) list.getLayoutParams();
        FrameLayout.LayoutParams next = (FrameLayout.LayoutParams) view("root", "slider").getLayoutParams();
        assertEquals(rows.topMargin + rows.height, next.topMargin);
        assertEquals(next.topMargin + next.height + 10, view("root", "root").getLayoutParams().height);
    }

    @Test
    public void generateLaysNativeViewsOverThePage() throws Exception {
        String result = generatePage();

        // The success reply carries the tree's root id back to the page.
        assertTrue(result, result.contains("WindVane.onSuccess(\"cb\",{\"id\":\"root\"})"));
        // The container takes the web view's place as the page's first child, and the web view now
        // sits inside it.
        assertTrue(page.getChildAt(0) instanceof WVCContainer);
        assertSame(page.getChildAt(0), webView.getParent());
        assertEquals("Hello", ((TextView) view("root", "title")).getText().toString());
        // flexbox: a row of two flex children sharing 300px less a 20px margin
        FrameLayout.LayoutParams right = (FrameLayout.LayoutParams) view("root", "right").getLayoutParams();
        // 300 less the 20 margin leaves 280, so each flex child gets 140. The right child starts
        // at 20 + 140 = 160.
        assertEquals(140, right.width);
        assertEquals(160, right.leftMargin);
        // The root starts 10 down; the update test later moves it to 50.
        assertEquals(10, ((FrameLayout.LayoutParams) view("root", "root").getLayoutParams()).topMargin);
        // list rows bound from the data; the type 98 slot of row 0 replaced by the tree in its data
        WVCListView list = (WVCListView) view("root", "list");
        assertEquals(2, list.getAdapter().getCount());
        // At least 40 per row; the appendData test checks 160 for four rows.
        assertTrue(list.getLayoutParams().height >= 80); // its rows, not the CSS box
        assertFollowsList(list);
        // Row 0 yields its own label, then the text of the tree put into its type-98 slot.
        assertEquals(java.util.Arrays.asList("Item A", "bonus"), texts(list.getAdapter().getView(0, null, list), new ArrayList<>()));
        assertEquals("Item B", texts(list.getAdapter().getView(1, null, list), new ArrayList<>()).get(0));
        // slider pages and its dots
        ViewGroup slider = (ViewGroup) view("root", "slider");
        assertTrue(slider.getChildAt(0) instanceof ViewPager);
        // Besides the pager, the slider holds one more child, the dots.
        assertEquals(2, slider.getChildCount());
        // the image arrives from a pool thread
        ImageView pic = (ImageView) view("root", "pic");
        // Polls up to 100 times, 20 ms apart (about 2 s), idling each time so the image posted
        // back to the main thread is set.
        for (int i = 0; i < 100 && pic.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(pic.getDrawable());
    }

    @Test
    public void generateWithoutDomIsAnError() {
        // The failure cases are params without a dom, text that isn't JSON, and a dom naming an
        // unknown component. Each still answers on callback "cb".
        assertTrue(call("generate", "{\"id\":\"x\"}").contains("WindVane.onFailure(\"cb\""));
        assertTrue(call("generate", "not json").contains("WindVane.onFailure(\"cb\""));
        assertTrue(call("generate", "{\"dom\":{\"name\":\"Bogus\",\"id\":\"b\"}}").contains("WindVane.onFailure(\"cb\""));
    }

    @Test
    public void updateMovesDeletesInsertsAndChangesNodes() throws Exception {
        generatePage();
        // One update for tree root: move it to y 50, delete pic, change title's value and insert
        // Text node new1 at index 0.
        call("update", "{\"root\":{\"y\":50,\"del\":[\"pic\"],\"dom\":["
                + "{\"id\":\"title\",\"attrs\":{\"value\":\"Bye\"}},"
                + "{\"id\":\"new1\",\"parent\":\"root\",\"index\":0,\"name\":\"Text\",\"attrs\":{\"value\":\"New\"}}]}}");

        ViewGroup root = (ViewGroup) view("root", "root");
        assertEquals(50, ((FrameLayout.LayoutParams) root.getLayoutParams()).topMargin);
        // new1 lands at index 0 and pushes title to index 1.
        assertEquals("New", ((TextView) root.getChildAt(0)).getText().toString());
        assertEquals("Bye", ((TextView) root.getChildAt(1)).getText().toString());
        assertEquals(5, root.getChildCount());
        // Deleting removes the id from the tree's lookup as well as the view.
        assertNull(WVCRenderEngine.getInstance().getWVCRootNode("root").getDomById("pic"));

        // a node deleted before and a parent that isn't there leave the rest of the update
        call("update", "{\"root\":{\"del\":[\"pic\"],\"dom\":[{\"id\":\"title\",\"attrs\":{\"value\":\"Again\"}},"
                + "{\"id\":\"new2\",\"parent\":\"nope\",\"index\":0,\"name\":\"Text\",\"attrs\":{\"value\":\"X\"}}]}}");
        // The repeated delete and the missing parent are skipped, while the title change in the
        // same update still applies.
        assertEquals("Again", ((TextView) root.getChildAt(1)).getText().toString());
        assertEquals(5, root.getChildCount());
    }

    @Test
    public void appendDataAddsListRows() throws Exception {
        generatePage();
        // Adds two rows to the list node's data in tree root.
        String result = call("appendData", "{\"id\":\"root\",\"data\":{\"list\":{\"rows\":[{\"name\":\"C\"},{\"name\":\"D\"}]}}}");

        assertTrue(result.contains("WindVane.onSuccess(\"cb\""));
        WVCListView list = (WVCListView) view("root", "list");
        // The 2 rows from generate plus 2 appended make 4, rendered through the same row template.
        // The list grows and the slider moves down to follow it.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Item C", texts(list.getAdapter().getView(2, null, list), new ArrayList<>()).get(0));
        assertTrue(list.getLayoutParams().height >= 160);
        assertFollowsList(list);
        // An unknown tree id is answered with onFailure.
        assertTrue(call("appendData", "{\"id\":\"nope\",\"data\":{}}").contains("WindVane.onFailure(\"cb\""));
    }

    @Test
    public void tabBarSelectsByCallAndTellsThePageOfClicks() throws Exception {
        generatePage();
        // Renders a second tree, tabs, next to root.
        call("generate", json("tabs.json"));
        WVCTableBar tabs = (WVCTableBar) WVCRenderEngine.getInstance().getWVCById("tabs");
        // The bar's first child holds one view per item, with each item's label as its first
        // child.
        ViewGroup items = (ViewGroup) tabs.getChildAt(0);

        assertTrue(call("setActive", "{\"id\":\"tabs\",\"data\":{\"active\":1}}").contains("WindVane.onSuccess(\"cb\""));
        // Item 1's label takes 0xffff0000, the colour these tests expect for the selected item;
        // data without active fails.
        assertEquals(0xffff0000, ((TextView) ((ViewGroup) items.getChildAt(1)).getChildAt(0)).getCurrentTextColor());
        assertTrue(call("setActive", "{\"id\":\"tabs\",\"data\":{}}").contains("WindVane.onFailure(\"cb\""));

        // Cleared so that only the click's scripts are searched.
        js.clear();
        items.getChildAt(0).performClick();
        idle();
        // The click tells the page of the change with row 0 and currentItem 0, and item 0 takes
        // the selected colour.
        assertTrue(String.join("\n", js).contains("fireEvent(\"onchange\",{\"id\":\"tabs\",\"row\":0,\"currentItem\":0})"));
        assertEquals(0xffff0000, ((TextView) ((ViewGroup) items.getChildAt(0)).getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void fixedTabBarWithTextItemsRestoresTheOldItem() throws Exception {
        generatePage();
        call("generate", json("tabs2.json"));
        WVCTableBar tabs = (WVCTableBar) view("tabs2", "tabs2");
        ViewGroup items = (ViewGroup) tabs.getChildAt(0);
        // Counts children added to the bar's parent. None after one second of looper time shows
        // the fixed bar stays attached where it is.
        final int[] moves = {0};
        ((ViewGroup) tabs.getParent()).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) { moves[0]++; }
            public void onChildViewRemoved(View parent, View child) { }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, moves[0]);
        // Item 1 sits to the right of item 0.
        assertTrue(((FrameLayout.LayoutParams) items.getChildAt(1).getLayoutParams()).leftMargin > 0);

        // Item 1 gains a background when selected. Clicking item 0 twice ends with onchange for
        // row 0 and item 1's background removed.
        items.getChildAt(1).performClick();
        assertNotNull(items.getChildAt(1).getBackground());
        items.getChildAt(0).performClick();
        items.getChildAt(0).performClick();
        idle();
        assertTrue(String.join("\n", js).contains("fireEvent(\"onchange\",{\"id\":\"tabs2\",\"row\":0,\"currentItem\":0})"));
        assertNull(items.getChildAt(1).getBackground());
    }

    @Test
    public void removeDropsTheTreeAndTheSameIdRendersAgain() throws Exception {
        webView.loadUrl("shop.htm"); // listed in the tree's pageList
        generatePage();

        // remove answers onSuccess and unregisters root; the same id then renders again, and an
        // unknown id fails.
        assertTrue(call("remove", "{\"id\":\"root\"}").contains("WindVane.onSuccess(\"cb\""));
        assertNull(WVCRenderEngine.getInstance().getWVCById("root"));
        generatePage();
        assertNotNull(WVCRenderEngine.getInstance().getWVCById("root"));
        assertTrue(call("remove", "{\"id\":\"nope\"}").contains("WindVane.onFailure(\"cb\""));
    }

    @Test
    public void destroyingTheWebViewPutsItBack() throws Exception {
        generatePage();
        webView.destroy();

        // The web view returns to page as its only child, so the container is gone, and the root
        // tree is dropped.
        assertSame(page, webView.getParent());
        assertEquals(1, page.getChildCount());
        assertNull(WVCRenderEngine.getInstance().getWVCById("root"));
    }

    @Test
    public void newPageKeepsOnlyListedTabBarsAndBackGoesToTheTabBar() throws Exception {
        generatePage();
        call("generate", json("tabs.json"));
        WVEventService events = WVEventService.getInstance();

        // A page start for shop.htm, with a query, drops root but keeps the tab bar tree, and
        // page-back for that page is handled.
        webView.getWebViewClient().onPageStarted(webView, "http://h/shop.htm?a=1", null);
        assertNull(WVCRenderEngine.getInstance().getWVCById("root"));
        assertNotNull(WVCRenderEngine.getInstance().getWVCById("tabs"));
        WVEventResult back = events.onEvent(WVEventService.PAGE_BACK, new WVEventContext("http://h/shop.htm"));
        assertTrue(back != null && back.isSuccess);

        // A page the tab bar doesn't list drops it too, and page-back then gets no result.
        webView.getWebViewClient().onPageStarted(webView, "http://h/other.htm", null);
        assertNull(WVCRenderEngine.getInstance().getWVCById("tabs"));
        assertNull(events.onEvent(WVEventService.PAGE_BACK, new WVEventContext("http://h/other.htm")));
    }

    @Test
    public void scrollingTheOverlayMovesThePage() throws Exception {
        generatePage();
        call("generate", json("tabs.json"));

        // the page itself can't scroll (no content), so the whole delta becomes translation
        WVCRenderEngine.getInstance().getScrollView().onScrollChanged(0, 40, 0, 0);
        // A scroll from 0 to 40 lifts the web view by 40; scrolling back from 40 to 0 restores 0.
        assertEquals(-40f, webView.getTranslationY(), 0);
        WVCRenderEngine.getInstance().getScrollView().onScrollChanged(0, 0, 0, 40);
        assertEquals(0f, webView.getTranslationY(), 0);
    }

    @Test
    public void clicksAndPageChangesReachThePage() throws Exception {
        generatePage();
        js.clear();
        view("root", "title").performClick();
        view("root", "title").performClick();
        WVCListView list = (WVCListView) view("root", "list");
        list.getAdapter().getView(1, null, list).performClick();

        String events = String.join("\n", js);
        // Splitting on the event prefix and subtracting one counts occurrences: two clicks on
        // title give two tapRoot events naming root.
        assertEquals(2, events.split("fireEvent\\(\"tapRoot\",\\{\"id\":\"root\"", -1).length - 1);
        // Clicking row 1's view fires tapRow with row 1.
        assertTrue(events, events.contains("fireEvent(\"tapRow\",{\"id\":\"list\",\"row\":1"));

        // the slider does not play by itself (play false) but tells the page of page changes
        ViewPager pager = (ViewPager) ((ViewGroup) view("root", "slider")).getChildAt(0);
        int first = pager.getCurrentItem();
        // Three seconds of looper time leave the page unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(first, pager.getCurrentItem());
        js.clear();
        pager.setCurrentItem(first + 1);
        // A manual page change fires onclick with currentItem 1.
        assertTrue(String.join("\n", js).contains("fireEvent(\"onclick\",{\"id\":\"slider\",\"row\":0,\"currentItem\":1})"));
        assertEquals(3, pager.getChildCount()); // of two items, both neighbours and the page each have a view
        // None of the replies to the clicks above was a failure.
        assertFalse(events.contains("onFailure"));
    }
}
