package com.alnemex.library.abs;

import com.alnemex.library.interfaces.NotRequestValue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用通信框架的请求: its public fields, inherited ones too, are the request's parameters.
 */
public abstract class AbsRequest {

    /**
     * Runs inside getBody(), so values set here are not overwritten by field initialisers.
     */
    protected void init() {
    }

    /**
     * @return every public non-static field not marked {@link NotRequestValue} and not null, by
     * name, as text (a JSON object as its JSON text)
     */
    public Map<String, String> getBody() {
        init();
        Map<String, String> body = new HashMap<>();
        for (Field field : getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(NotRequestValue.class)) {
                continue;
            }
            try {
                Object value = field.get(this);
                if (value != null) {
                    body.put(field.getName(), value.toString());
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return body;
    }
}
