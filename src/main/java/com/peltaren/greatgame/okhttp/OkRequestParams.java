/*
 * Collects request parameters in insertion order and renders them either as a URL-encoded query
 * string or as an OkHttp form body. Both output methods walk the same LinkedHashMap. A repeated
 * put with the same key replaces the value but keeps the key's first position.
 */
package com.peltaren.greatgame.okhttp;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @ClassName: OkRequestParams.java
 * 请求参数：既可拼成url的查询串，也可作为表单提交
 */
public class OkRequestParams
{
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value)
    {
        // Null keys or values are dropped silently, so neither output ever sees a null.
        if (key != null && value != null)
        {
            params.put(key, value);
        }
    }

    public void put(String key, int value)
    {
        put(key, String.valueOf(value));
    }

    /**
     * k1=v1&k2=v2，键和值都经过url编码
     */
    public String getParamString()
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                // The separator goes before every pair except the first. For example, {a=1, b="x
                // y"} gives "a=1&b=x+y", because URLEncoder turns a space into '+'.
                if (sb.length() > 0)
                {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is a charset every JVM must support, so this path is not expected. It is
            // wrapped unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public RequestBody getRequestBody()
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet())
        {
            // Raw values are passed here because FormEncodingBuilder does its own form encoding.
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }
}
