/*
 * Lets a body object choose the fastjson filter ApiRequest serializes it with.
 */
package com.caltezo.requests;

import com.alibaba.fastjson.serializer.SerializeFilter;

public interface SerializeFilterProvider {
    SerializeFilter filter();
}
