/*
 * Wraps an object and reaches its fields and methods by name through reflection, wrapping results
 * again so calls can be chained. Lookups try public members first, then declared members of the
 * runtime class and each superclass in turn, making non-public ones accessible. call() picks a
 * method from the runtime classes of its arguments: first by exact parameter types, then by
 * assignability with primitives boxed and null arguments matching any parameter. Lookup and
 * invocation failures are rethrown as ReflectionException.
 */
package com.alibaba.wireless.security.framework.util;

import com.pnf.dex2jar;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public class Reflector {
    private final Object target;
    /**
     * Set to false by the only constructor, so type() gives the wrapped object's runtime class.
     */
    private final boolean isClass;

    private Reflector(Object object) {
        this.target = object;
        this.isClass = false;
    }

    public static Reflector wrap(Object object) {
        return new Reflector(object);
    }

    /**
     * A void method yields a wrapper of the receiver instead of null, so
     * wrap(x).call("a").call("b") calls both methods on x. Exceptions thrown by the invoked method
     * itself arrive as InvocationTargetException and are wrapped like access errors.
     */
    private static Reflector invokeMethod(
            Method method, Object object, Object... args) throws ReflectionException {
        try {
            makeAccessible(method);
            if (method.getReturnType() == void.class) {
                method.invoke(object, args);
                return Reflector.wrap(object);
            } else {
                return Reflector.wrap(method.invoke(object, args));
            }
        } catch (Exception ex) {
            throw new ReflectionException(ex);
        }
    }

    /**
     * Lets isAssignableFrom compare a declared primitive parameter with a boxed argument class,
     * for example int.class becomes Integer.class; null and non-primitive types come back
     * unchanged.
     */
    public static Class<?> boxedType(Class<?> type) {
        if (type == null) {
            return null;
        }

        else if (type.isPrimitive()) {
            if (boolean.class == type) {
                return Boolean.class;
            }
            if (int.class == type) {
                return Integer.class;
            }
            else if (long.class == type) {
                return Long.class;
            }
            else if (short.class == type) {
                return Short.class;
            }
            else if (byte.class == type) {
                return Byte.class;
            }
            else if (double.class == type) {
                return Double.class;
            }
            else if (float.class == type) {
                return Float.class;
            }
            else if (char.class == type) {
                return Character.class;
            }
            else if (void.class == type) {
                return Void.class;
            }
        }

        return type;
    }

    /**
     * A public member of a public class is already usable, so setAccessible is skipped for it; any
     * other member is made accessible. Null comes back as null.
     */
    public static <T extends AccessibleObject> T makeAccessible(T object) {
        if (object == null) {
            return null;
        }

        if (object instanceof Member) {
            Member member = (Member) object;

            if (Modifier.isPublic(member.getModifiers()) &&
                    Modifier.isPublic(member.getDeclaringClass().getModifiers())) {
                return object;
            }
        }

        if (!object.isAccessible()) {
            object.setAccessible(true);
        }

        return object;
    }

    /**
     * getField covers public fields, including inherited ones; the loop then checks declared
     * fields from the runtime class upward, so a private superclass field is found too. If none
     * matches, the first NoSuchFieldException is wrapped.
     */
    private Field findField(String name) throws ReflectionException {
        dex2jar.mark(dex2jar.check() ? 1 : 0);
        Class<?> type = type();

        try {
            return type.getField(name);
        } catch (NoSuchFieldException e) {
            do {
                try {
                    return makeAccessible(type.getDeclaredField(name));
                } catch (NoSuchFieldException ex) {
                    type = type.getSuperclass();
                }
            } while (type != null);

            throw new ReflectionException(e);
        }
    }

    /**
     * Needs exact parameter types. Because typesOf records runtime classes, an int argument
     * appears as Integer, so a method declared with int is not found here and call() falls back to
     * findSimilarMethod. Accessibility is handled later in invokeMethod.
     */
    private Method findMethod(String name, Class<?>[] types) throws NoSuchMethodException {
        dex2jar.mark(dex2jar.check() ? 1 : 0);
        Class<?> type = type();

        try {
            return type.getMethod(name, types);
        } catch (NoSuchMethodException e) {
            do {
                try {
                    return type.getDeclaredMethod(name, types);
                } catch (NoSuchMethodException ignore) {
                }

                type = type.getSuperclass();
            } while (type != null);

            throw new NoSuchMethodException();
        }
    }

    private boolean matchesMethod(Method method, String name, Class<?>[] types) {
        return method.getName().equals(name) && paramsAssignable(method.getParameterTypes(), types);
    }

    /**
     * Example: declared (int, String), given (Integer, NullValue): int boxes to Integer, which
     * accepts Integer, and the NullValue slot is skipped, so the result is true. Arrays of
     * different lengths never match.
     */
    private boolean paramsAssignable(Class<?>[] declaredTypes, Class<?>[] givenTypes) {
        dex2jar.mark(dex2jar.check() ? 1 : 0);
        if (declaredTypes.length == givenTypes.length) {
            for (int i = 0; i < givenTypes.length; i++) {
                // a null argument matches any parameter type
                if (givenTypes[i] != NullValue.class &&
                        !boxedType(declaredTypes[i]).isAssignableFrom(boxedType(givenTypes[i]))) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * A null array gives no types; a null element is recorded as NullValue because it has no
     * class.
     */
    private static Class<?>[] typesOf(Object... values) {
        if (values == null) {
            return new Class[0];
        }
        Class<?>[] result = new Class[values.length];
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            result[i] = value == null ? NullValue.class : value.getClass();
        }

        return result;
    }

    /**
     * Marker for a null argument; being private, it cannot be a real parameter type.
     */
    private static class NullValue {}

    /**
     * Lets setField take a Reflector as the value and store the object it wraps.
     */
    private static Object unwrap(Object object) {
        if (object instanceof Reflector) {
            return ((Reflector) object).get();
        }

        return object;
    }

    /**
     * Returns the first assignable method, scanning public methods first and then declared methods
     * upward. Where several overloads fit, the choice follows the order from getMethods and
     * getDeclaredMethods, which is not specified. The loop ends with type null, so the message
     * calls type() again.
     */
    private Method findSimilarMethod(
            String name, Class<?>[] types) throws NoSuchMethodException {
        dex2jar.mark(dex2jar.check() ? 1 : 0);
        Class<?> type = type();
        for (Method method : type.getMethods()) {
            if (matchesMethod(method, name, types)) {
                return method;
            }
        }

        do {
            for (Method method : type.getDeclaredMethods()) {
                if (matchesMethod(method, name, types)) {
                    return method;
                }
            }

            type = type.getSuperclass();
        } while (type != null);

        throw new NoSuchMethodException("No similar method " + name + " with params " +
                Arrays.toString(types) + " could be found on type " + type() + ".");
    }

    /**
     * Unchecked cast: a wrong T fails with ClassCastException where the caller assigns the result.
     */
    public <T> T get() {
        return (T) this.target;
    }

    public Class<?> type() {
        if (isClass) {
            return (Class<?>) target;
        } else {
            return target.getClass();
        }
    }

    /**
     * Returns this for chaining; a value of the wrong type makes Field.set throw, which is wrapped
     * in ReflectionException.
     */
    public Reflector setField(String name, Object value) throws ReflectionException {
        dex2jar.mark(dex2jar.check() ? 1 : 0);
        try {
            Field field = findField(name);
            field.set(target, unwrap(value));
            return this;
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * Gives the raw field value, while field() gives it wrapped for further calls.
     */
    public <T> T getField(String name) throws ReflectionException {
        return (T) field(name).get();
    }

    public Reflector field(String name) throws ReflectionException {
        dex2jar.mark(dex2jar.check() ? 1 : 0);
        try {
            Field field = findField(name);
            return wrap(field.get(target));
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * The exact lookup is tried first and the assignability search only when it finds nothing.
     */
    public Reflector call(String name, Object... args) throws ReflectionException {
        dex2jar.mark(dex2jar.check() ? 1 : 0);
        Class<?>[] types = typesOf(args);
        try {
            Method method = findMethod(name, types);
            return invokeMethod(method, target, args);
        } catch (NoSuchMethodException e) {
            try {
                final Method method = findSimilarMethod(name, types);
                return invokeMethod(method, target, args);
            } catch (NoSuchMethodException e1) {
                throw new ReflectionException(e1);
            }
        }
    }

    /**
     * The empty array gives an empty type list, so only methods without parameters can match.
     */
    public Reflector callNoArgs(String name) throws ReflectionException {
        return call(name, new Object[0]);
    }

    /**
     * Equality and hash code both come from the wrapped object, so wrappers of equal objects are
     * equal and hash alike.
     */
    @Override
    public boolean equals(Object obj) {
        dex2jar.mark(dex2jar.check() ? 1 : 0);
        if (obj instanceof Reflector) {
            return target.equals(((Reflector) obj).get());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return target.hashCode();
    }

    @Override
    public String toString() {
        return target.toString();
    }
}
