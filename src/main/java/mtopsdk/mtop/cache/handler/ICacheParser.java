/*
 * Each implementation handles one cache status for a ResponseSource.
 */
package mtopsdk.mtop.cache.handler;

import mtopsdk.mtop.domain.ResponseSource;

/**
 * 缓存解析处理类（不同的缓存状态返回后做不同处理）
 *
 */
public interface ICacheParser {
    public void parse(ResponseSource responseSource);
}
