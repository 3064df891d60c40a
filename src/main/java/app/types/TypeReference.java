package app.types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

// Captures T through an anonymous subclass: new TypeReference<Map<String, Object>>() {}.getType()
public abstract class TypeReference<T> {
    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
