/*
 * Base for request bodies whose public fields also feed request signing as a name-to-text map.
 */
package com.melrizo.player.vo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class SignedBody {

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // getFields lists public fields including inherited ones, so subclass fields appear. Null
        // fields are left out, so a null pairCode yields only uuid.
        for (Field field : getClass().getFields()) {
            try {
                Object value = field.get(this);
                if (value != null) {
                    // String.valueOf turns numbers and booleans into their text, which is what
                    // gets signed.
                    map.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}
