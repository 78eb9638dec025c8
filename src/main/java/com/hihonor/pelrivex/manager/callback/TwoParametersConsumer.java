package com.hihonor.pelrivex.manager.callback;

/**
 * two parameters  consumer
 * <p>
 * description:两个参数消费者
 *
 */
@FunctionalInterface
public interface TwoParametersConsumer<T, K> {
    /**
     * accept
     * <p>
     * description: 接受两个参数并执行操作
     *
     * @param t 参数1
     * @param k 参数2
     */
    void accept(T t, K k);
}
