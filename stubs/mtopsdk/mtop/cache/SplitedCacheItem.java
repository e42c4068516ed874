/*
 * Stand-in for the mtop client's item of a split cached answer.
 */
package mtopsdk.mtop.cache;

public class SplitedCacheItem {
}
