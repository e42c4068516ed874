/*
 * Stand-in for the css-layout measure result: the size a measured leaf wants, in px.
 */
package android.taobao.windvane.wvc.csslayout;

public class MeasureOutput {
    public float width;
    public float height;
}
