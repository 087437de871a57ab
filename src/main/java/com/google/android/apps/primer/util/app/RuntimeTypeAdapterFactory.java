/*
 * A Gson factory that picks one concrete class per JSON object from a string label field.
 * registerSubtype fills two mirror maps, and create turns them into per-label and per-class
 * delegate adapters at the moment Gson asks, so subtypes registered after that are unknown to the
 * adapter already made. Reading parses the whole value into a tree, strips the label and hands the
 * rest to the delegate; writing takes the delegate's tree and emits it again with the label first.
 */
package com.google.android.apps.primer.util.app;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes a base type whose JSON objects name their concrete subclass in one string
 * field, e.g. {"layout": "cover", ...} for a LessonCardVo. Each subclass is registered with its
 * label; an unknown or missing label fails the parse. The label field itself is not handed to the
 * subclass.
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {
    private final Class<?> baseType;
    private final String typeFieldName;
    /**
     * Insertion order keeps delegates in registration order; the two maps always hold the same
     * pairs in opposite directions.
     */
    private final Map<String, Class<?>> labelToSubtype = new LinkedHashMap<>();
    private final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<?> baseType, String typeFieldName) {
        if (baseType == null || typeFieldName == null) {
            throw new NullPointerException();
        }
        this.baseType = baseType;
        this.typeFieldName = typeFieldName;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName);
    }

    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        if (type == null || label == null) {
            throw new NullPointerException();
        }
        // Refusing a repeat on either side keeps the maps one to one: registering one class twice,
        // or two classes under "cover", throws here.
        if (subtypeToLabel.containsKey(type) || labelToSubtype.containsKey(label)) {
            throw new IllegalArgumentException("types and labels must be unique");
        }
        labelToSubtype.put(label, type);
        subtypeToLabel.put(type, label);
        return this;
    }

    @Override
    public <A> TypeAdapter<A> create(Gson gson, TypeToken<A> type) {
        // Exact raw-class match only, so a request for a registered subclass itself falls through;
        // null tells Gson to try its other factories.
        if (type.getRawType() != baseType) {
            return null;
        }
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        final Map<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<>();
        final Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> entry : labelToSubtype.entrySet()) {
            // getDelegateAdapter skips this factory, so each subclass gets Gson's ordinary adapter
            // instead of coming back here and recursing.
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelToDelegate.put(entry.getKey(), delegate);
            subtypeToDelegate.put(entry.getValue(), delegate);
        }

        return new TypeAdapter<A>() {
            @Override
            public A read(JsonReader in) throws IOException {
                JsonElement element = elementAdapter.read(in);
                if (element == null || element.isJsonNull()) {
                    return null;
                }
                // remove changes the parsed tree, so the delegate never sees the label field;
                // getAsJsonObject throws if the value is not a JSON object.
                JsonElement labelElement = element.getAsJsonObject().remove(typeFieldName);
                if (labelElement == null) {
                    throw new JsonParseException("cannot deserialize " + baseType
                            + " because it does not define a field named " + typeFieldName);
                }
                String label = labelElement.getAsString();
                @SuppressWarnings("unchecked")
                TypeAdapter<A> delegate = (TypeAdapter<A>) labelToDelegate.get(label);
                if (delegate == null) {
                    throw new JsonParseException("cannot deserialize " + baseType + " subtype named "
                            + label + "; did you forget to register a subtype?");
                }
                return delegate.fromJsonTree(element);
            }

            @Override
            public void write(JsonWriter out, A value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                // Lookup is by exact runtime class, so an unregistered subclass of a registered
                // subtype finds no delegate and fails below.
                Class<?> srcType = value.getClass();
                String label = subtypeToLabel.get(srcType);
                @SuppressWarnings("unchecked")
                TypeAdapter<A> delegate = (TypeAdapter<A>) subtypeToDelegate.get(srcType);
                if (delegate == null) {
                    throw new JsonParseException("cannot serialize " + srcType.getName()
                            + "; did you forget to register a subtype?");
                }
                JsonObject source = delegate.toJsonTree(value).getAsJsonObject();
                // A new object lets the label come first; if the delegate also wrote a field of
                // that name, add replaces the label with the delegate's value.
                JsonObject target = new JsonObject();
                target.add(typeFieldName, new JsonPrimitive(label));
                for (Map.Entry<String, JsonElement> e : source.entrySet()) {
                    target.add(e.getKey(), e.getValue());
                }
                Streams.write(target, out);
            }
        }.nullSafe();
    }
}
