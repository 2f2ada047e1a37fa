/*
 * Models Java types for the translator and answers its type questions: assignability, primitive
 * widening and promotion, access, and lookup of fields, methods and constructors. Each JSClass is
 * paired one-to-one with a BaseJSClass that holds its name, modifiers and kind, while subclasses
 * supply supertypes and members. Compiled classes are wrapped by reflect, which reuses a class
 * already registered with the resolver; their members are reflected and cached on first use.
 * Member lookup walks the supertypes, skips methods whose parameters match one already found, then
 * keeps the maximally specific candidates. Primitive tests compare by identity against the static
 * constants built at class initialization, so primitive types must be those instances.
 */
package com.sap.sql.sqlj.framework;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

/**
 * The translator's view of a Java class: the class itself (name, modifiers, kind) comes from its
 * {@link BaseJSClass}; superclass, interfaces and members come from the subclass, which may read
 * them from source (JavaClass, ElemJSClass) or, for compiled classes, by reflection
 * ({@link #reflect}). Method, constructor and field resolution follow the Java rules for method
 * invocation conversion and the most specific member.
 */
public abstract class JSClass implements AAAindex {

    /**
     * Fixed at construction; every name, modifier and kind query below delegates to it.
     */
    private final BaseJSClass m_base;
    /**
     * Cache of the array type with this class as component, set by the ArrayClass constructor
     * under the lock of reflectArrayOf, so each component type has one array JSClass.
     */
    private JSClass m_arrayClass = null;

    /**
     * Binds this class to its base; a base has one JSClass.
     */
    protected JSClass(BaseJSClass base) {
        m_base = base;
        // Registers back so that base.getJSClass() finds this instance, which reflect uses to
        // return the same JSClass for a name already known.
        base.setJSClass(this);
    }

    public final BaseJSClass getBaseJSClass() {
        return m_base;
    }

    public final String getName() {
        return m_base.getName();
    }

    public String toString() {
        return getName();
    }

    public final int getModifiers() {
        return m_base.getModifiers();
    }

    public final boolean isInterface() {
        return m_base.isInterface();
    }

    public final boolean isArray() {
        return m_base.isArray();
    }

    public final boolean isPrimitive() {
        return m_base.isPrimitive();
    }

    public final JSClass getComponentType() {
        return m_base.getComponentType();
    }

    /**
     * May return null; ReflectedClass does so for Object, interfaces and primitives, and the null
     * type has none. The walks below check for null.
     */
    public abstract JSClass getSuperclass();

    /**
     * The walks below accept a null array and skip null entries.
     */
    public abstract JSClass[] getInterfaces();

    /**
     * Null for a top-level class; the protected-access checks climb this chain.
     */
    public abstract JSClass getDeclaringClass();

    public abstract JSClass[] getDeclaredClasses() throws SecurityException;

    /**
     * collectFields skips a null array and null entries.
     */
    public abstract JSField[] getDeclaredFields() throws SecurityException;

    public abstract JSMethod[] getDeclaredMethods() throws SecurityException;

    public abstract JSConstructor[] getDeclaredConstructors() throws SecurityException;

    /**
     * The Java class this JSClass was reflected from; null for classes known from source only.
     */
    public Class toClass() {
        // Overridden by reflected classes and array classes; an array whose component is known
        // only from source also gives null.
        return null;
    }

    /**
     * Resolves a class name in the resolver of this class, recording this class as referrer.
     */
    public JSClass resolveClass(String name) throws ClassNotFoundException {
        // The base holds the resolver, so the lookup uses the scope of this class.
        return m_base.resolveClass(name);
    }

    public JSClass resolveClass(BaseJSClass cls) throws ClassNotFoundException {
        return m_base.resolveClass(cls);
    }

    // ------------------------------------------------------------------
    // Types

    public final boolean isIntegralType() {
        // Identity against the shared constants, so only those instances count; char is integral,
        // boolean is not.
        return this == byte_TYPE || this == short_TYPE || this == int_TYPE
            || this == long_TYPE || this == char_TYPE;
    }

    public final boolean isFloatingPointType() {
        return this == float_TYPE || this == double_TYPE;
    }

    public final boolean isNumericType() {
        return isIntegralType() || isFloatingPointType();
    }

    /**
     * Unary numeric promotion: byte, short and char become int; other numeric types stay.
     */
    public final JSClass promoteUnaryNumeric() {
        // E.g. char gives int while long and double stay; non-numeric types, such as boolean, are
        // also returned unchanged.
        if (this == byte_TYPE || this == short_TYPE || this == char_TYPE) {
            return int_TYPE;
        }
        return this;
    }

    /**
     * Binary numeric promotion: double, else float, else long, else int.
     */
    public final JSClass promoteBinaryNumeric(JSClass other) {
        // Checked from widest rank down, so e.g. (int, float) gives float and (short, char) falls
        // through to int. Non-numeric operands are not rejected and also reach int.
        if (this == double_TYPE || other == double_TYPE) {
            return double_TYPE;
        }
        if (this == float_TYPE || other == float_TYPE) {
            return float_TYPE;
        }
        if (this == long_TYPE || other == long_TYPE) {
            return long_TYPE;
        }
        return int_TYPE;
    }

    /**
     * Assignment compatibility of reference types (identity for primitives): true if a value of
     * the other type may be assigned to this type without a cast. The null type is assignable to
     * every reference type.
     */
    public boolean isAssignableFrom(JSClass other) {
        // A missing type is never assignable; the null literal's type is null_TYPE, handled below.
        if (other == null) {
            return false;
        }
        // Name equality also counts, so two JSClass instances for one name, e.g. from different
        // resolvers, are treated as the same class.
        if (sameClass(this, other)) {
            return true;
        }
        // Primitives match only by the identity above; widening between primitives is left to
        // isConvertibleFrom, and no boxing is considered.
        if (isPrimitive() || other.isPrimitive()) {
            return false;
        }
        // The null literal goes into any reference type, arrays included, e.g. String s = null.
        if (other == null_TYPE) {
            return this != null_TYPE;
        }
        // Array to array needs reference components that are assignable, e.g. Object[] from
        // String[] is true but long[] from int[] is false; equal primitive components were
        // accepted by the name check above. An array otherwise fits only Object, Cloneable and
        // Serializable.
        if (other.isArray()) {
            if (isArray()) {
                JSClass c1 = getComponentType();
                JSClass c2 = other.getComponentType();
                return !c1.isPrimitive() && !c2.isPrimitive() && c1.isAssignableFrom(c2);
            }
            String name = getName();
            return name.equals("java.lang.Object") || name.equals("java.lang.Cloneable")
                || name.equals("java.io.Serializable");
        }
        // A non-array value never fits an array type.
        if (isArray()) {
            return false;
        }
        // Every remaining reference type, interfaces included, is assignable to Object.
        if (getName().equals("java.lang.Object")) {
            return true;
        }
        return isSupertypeOf(other);
    }

    private boolean isSupertypeOf(JSClass cls) {
        if (sameClass(this, cls)) {
            return true;
        }
        // Climbs the superclass chain first, then each interface, recursing until a type with the
        // same name is found or the hierarchy ends.
        JSClass sc = cls.getSuperclass();
        if (sc != null && isSupertypeOf(sc)) {
            return true;
        }
        JSClass[] intfs = cls.getInterfaces();
        for (int i = 0; intfs != null && i < intfs.length; i++) {
            if (intfs[i] != null && isSupertypeOf(intfs[i])) {
                return true;
            }
        }
        return false;
    }

    private static boolean sameClass(JSClass c1, JSClass c2) {
        // Name equality as fallback makes duplicate instances of one class compare equal.
        return c1 == c2 || c1.getName().equals(c2.getName());
    }

    /**
     * Method invocation conversion: identity, widening primitive or widening reference.
     */
    public boolean isConvertibleFrom(JSClass other) {
        if (other == null) {
            return false;
        }
        // Two primitives: identity or one widening step, e.g. int to long is true, long to int and
        // boolean to int are false. A primitive paired with a reference falls to isAssignableFrom,
        // which rejects it.
        if (isPrimitive() && other.isPrimitive()) {
            return this == other || isWidening(other, this);
        }
        return isAssignableFrom(other);
    }

    /**
     * byte widens to short but not to char, char widens to int but not to short, and boolean and
     * void widen to nothing.
     */
    private static boolean isWidening(JSClass from, JSClass to) {
        if (from == byte_TYPE) {
            return to == short_TYPE || to == int_TYPE || to == long_TYPE || to == float_TYPE || to == double_TYPE;
        }
        if (from == short_TYPE || from == char_TYPE) {
            return to == int_TYPE || to == long_TYPE || to == float_TYPE || to == double_TYPE;
        }
        if (from == int_TYPE) {
            return to == long_TYPE || to == float_TYPE || to == double_TYPE;
        }
        if (from == long_TYPE) {
            return to == float_TYPE || to == double_TYPE;
        }
        if (from == float_TYPE) {
            return to == double_TYPE;
        }
        return false;
    }

    // ------------------------------------------------------------------
    // Access

    /**
     * Whether code in this class may use the given class.
     */
    public boolean hasAccessTo(JSClass cls) {
        if (cls == null) {
            return false;
        }
        // Strips array dimensions, so access to String[][] is decided by String.
        while (cls.isArray()) {
            cls = cls.getComponentType();
        }
        // Primitive components, such as those of int[], are always usable.
        if (cls.isPrimitive() || Modifier.isPublic(cls.getModifiers())) {
            return true;
        }
        // A private nested class is usable within its own top-level class, matched by the name
        // before the first '$', e.g. a.B$C and a.B$D share a.B.
        if (Modifier.isPrivate(cls.getModifiers())) {
            return outermostName(this).equals(outermostName(cls));
        }
        // Otherwise the package must match, or the class must be a protected nested class whose
        // declaring class is a supertype of this class.
        return packageName(this).equals(packageName(cls))
            || (Modifier.isProtected(cls.getModifiers()) && cls.getDeclaringClass() != null
                && cls.getDeclaringClass().isAssignableFrom(this));
    }

    /**
     * Whether code in this class may use the given member of its declaring class.
     */
    public boolean hasAccessTo(JSMember member) {
        int mods = member.getModifiers();
        JSClass decl = member.getDeclaringClass();
        // Without a declaring class no restriction can be checked, so the member is treated as
        // accessible.
        if (decl == null || Modifier.isPublic(mods)) {
            return true;
        }
        if (Modifier.isPrivate(mods)) {
            return outermostName(this).equals(outermostName(decl));
        }
        if (packageName(this).equals(packageName(decl))) {
            return true;
        }
        if (Modifier.isProtected(mods)) {
            // Checks this class and each class enclosing it, so an inner class of a subclass may
            // use a protected member of the superclass.
            for (JSClass c = this; c != null; c = c.getDeclaringClass()) {
                if (decl.isAssignableFrom(c)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String outermostName(JSClass cls) {
        String name = cls.getName();
        // The part before the first '$' is the top-level name; a name without '$' is returned
        // whole.
        int ndx = name.indexOf('$');
        return ndx < 0 ? name : name.substring(0, ndx);
    }

    private static String packageName(JSClass cls) {
        while (cls.isArray()) {
            cls = cls.getComponentType();
        }
        String name = cls.getName();
        // The default package gives the empty string, e.g. "Foo" gives "" and "java.lang.String"
        // gives "java.lang".
        int ndx = name.lastIndexOf('.');
        return ndx < 0 ? "" : name.substring(0, ndx);
    }

    // ------------------------------------------------------------------
    // Member resolution

    /**
     * The fields with this name visible from the caller: a field declared here hides the
     * inherited ones; otherwise those of the superinterfaces and the superclass. More than one
     * entry means the name is ambiguous.
     */
    public JSField[] resolveField(String name, JSClass caller) {
        Vector found = new Vector();
        // The Vector keeps the order found and the contains check drops repeats, so a field
        // reached through two paths, e.g. an interface inherited twice, counts once.
        collectFields(this, name, caller, found);
        JSField[] result = new JSField[found.size()];
        found.copyInto(result);
        return result;
    }

    private static void collectFields(JSClass cls, String name, JSClass caller, Vector found) {
        JSField[] fields = cls.getDeclaredFields();
        for (int i = 0; fields != null && i < fields.length; i++) {
            // A field of this name that the caller cannot access does not hide anything; the
            // search continues into the supertypes.
            if (fields[i] != null && fields[i].getName().equals(name)
                && (caller == null || caller.hasAccessTo(fields[i]))) {
                if (!found.contains(fields[i])) {
                    found.addElement(fields[i]);
                }
                // The first accessible match in a class hides the supertypes' fields of that name,
                // so the walk stops on this branch.
                return;
            }
        }
        // Interfaces are searched before the superclass, and each branch reports its own match, so
        // an interface constant and a superclass field of one name both end up in the result.
        JSClass[] intfs = cls.getInterfaces();
        for (int i = 0; intfs != null && i < intfs.length; i++) {
            if (intfs[i] != null) {
                collectFields(intfs[i], name, caller, found);
            }
        }
        JSClass sc = cls.getSuperclass();
        if (sc != null) {
            collectFields(sc, name, caller, found);
        }
    }

    /**
     * The maximally specific methods with this name applicable to the argument types and
     * accessible from the caller, searched in this class and all its supertypes. An empty array
     * means no method applies, more than one that the call is ambiguous.
     */
    public JSMethod[] resolveMethod(String name, JSClass[] args, JSClass caller) {
        Vector candidates = new Vector();
        // A fresh visited list per search, so an interface reachable through several paths is
        // scanned once.
        collectMethods(this, name, args, caller, candidates, new Vector());
        // Interfaces do not reach Object through getSuperclass, so Object's methods are tried as a
        // fallback only when nothing else applies.
        if (candidates.isEmpty() && (isInterface() || isArray())) {
            collectMethods(Object_TYPE, name, args, caller, candidates, new Vector());
        }
        Vector best = mostSpecific(candidates);
        JSMethod[] result = new JSMethod[best.size()];
        best.copyInto(result);
        return result;
    }

    private static void collectMethods(JSClass cls, String name, JSClass[] args, JSClass caller,
                                       Vector found, Vector visited) {
        // Visited by name; the superclass is walked before the interfaces, so subtype methods are
        // found before the methods they override.
        if (visited.contains(cls.getName())) {
            return;
        }
        visited.addElement(cls.getName());
        JSMethod[] methods = cls.getDeclaredMethods();
        for (int i = 0; methods != null && i < methods.length; i++) {
            JSMethod m = methods[i];
            if (m.getName().equals(name) && isApplicable(m.getParameterTypes(), args)
                && (caller == null || caller.hasAccessTo(m)) && !isOverridden(m, found)) {
                found.addElement(m);
            }
        }
        JSClass sc = cls.getSuperclass();
        if (sc != null) {
            collectMethods(sc, name, args, caller, found, visited);
        }
        JSClass[] intfs = cls.getInterfaces();
        for (int i = 0; intfs != null && i < intfs.length; i++) {
            if (intfs[i] != null) {
                collectMethods(intfs[i], name, args, caller, found, visited);
            }
        }
    }

    /**
     * A method found in a supertype with the same parameter types as one already found in a
     * subtype is overridden by it.
     */
    private static boolean isOverridden(JSMethod m, Vector found) {
        for (int i = 0; i < found.size(); i++) {
            // Any earlier candidate with identical parameter types suppresses m, whichever class
            // declared it.
            if (sameParameters(((JSMethod) found.elementAt(i)).getParameterTypes(), m.getParameterTypes())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The maximally specific constructors of this class applicable to the argument types and
     * accessible from the caller.
     */
    public JSConstructor[] resolveConstructor(JSClass[] args, JSClass caller) {
        Vector candidates = new Vector();
        // Constructors are not inherited, so only the declared ones of this class are candidates.
        JSConstructor[] constructors = getDeclaredConstructors();
        for (int i = 0; constructors != null && i < constructors.length; i++) {
            if (isApplicable(constructors[i].getParameterTypes(), args)
                && (caller == null || caller.hasAccessTo(constructors[i]))) {
                candidates.addElement(constructors[i]);
            }
        }
        Vector best = mostSpecific(candidates);
        JSConstructor[] result = new JSConstructor[best.size()];
        best.copyInto(result);
        return result;
    }

    private static boolean isApplicable(JSClass[] params, JSClass[] args) {
        // Arity must match exactly; a null parameter array never applies.
        if (params == null || params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            // Each argument must pass method invocation conversion, e.g. a (long) parameter
            // accepts an int argument, an (int) parameter rejects a long.
            if (params[i] == null || !params[i].isConvertibleFrom(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean sameParameters(JSClass[] p1, JSClass[] p2) {
        if (p1.length != p2.length) {
            return false;
        }
        for (int i = 0; i < p1.length; i++) {
            // A null type on either side counts as different, so such a member never suppresses
            // another.
            if (p1[i] == null || p2[i] == null || !sameClass(p1[i], p2[i])) {
                return false;
            }
        }
        return true;
    }

    private static JSClass[] parameters(Object member) {
        // Candidates are JSMethod or JSConstructor; anything else fails the cast.
        return (member instanceof JSMethod) ? ((JSMethod) member).getParameterTypes()
                                             : ((JSConstructor) member).getParameterTypes();
    }

    /**
     * Keeps the candidates no other candidate is more specific than.
     */
    private static Vector mostSpecific(Vector candidates) {
        Vector best = new Vector();
        for (int i = 0; i < candidates.size(); i++) {
            JSClass[] pi = parameters(candidates.elementAt(i));
            boolean maximal = true;
            for (int j = 0; j < candidates.size() && maximal; j++) {
                if (i != j) {
                    JSClass[] pj = parameters(candidates.elementAt(j));
                    // i loses if another candidate j could be called with i's parameter types but
                    // not the other way round. For one int argument, f(long) and f(double) both
                    // apply; (long) fits (double) but not back, so only f(long) stays. For two
                    // ints, f(int, long) and f(long, int) both stay.
                    if (isApplicable(pi, pj) && !isApplicable(pj, pi)) {
                        maximal = false;
                    }
                }
            }
            if (maximal) {
                best.addElement(candidates.elementAt(i));
            }
        }
        return best;
    }

    // ------------------------------------------------------------------
    // Reflection of compiled classes

    /**
     * Runs the static initializer, which creates and registers the system classes.
     */
    public static void loadSystemClasses() {
    }

    public static JSClass reflectSystemClass(Class cls) {
        // The static constants at the end are built through this during class initialization, all
        // in the shared SYSTEM_CLASSES resolver.
        return reflect(cls, ClassResolver.SYSTEM_CLASSES);
    }

    /**
     * The JSClass of a compiled class. A class the resolver knows already is taken from it;
     * otherwise a new one is made and registered there.
     */
    public static JSClass reflect(Class cls, ClassResolver resolver) {
        if (cls.isArray()) {
            // Arrays are not looked up in the resolver; they are built from the component's
            // JSClass, recursing once per dimension, e.g. int[][] from int[] from int.
            return reflectArrayOf(reflect(cls.getComponentType(), resolver));
        }
        String name = cls.getName();
        try {
            // Reuses the instance already registered under this name, so repeated reflection gives
            // the same JSClass, which the identity checks on the primitive constants rely on.
            if (resolver.isLoadedClass(name)) {
                BaseJSClass known = resolver.getQualifiedClass(name);
                if (known != null) {
                    return known.getJSClass();
                }
            }
            return new ReflectedBase(cls, resolver).getJSClass();
        } catch (ClassNotFoundException e) {
            // A failed lookup becomes an Error, so callers of reflect handle no checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * The array class with the given component type; one instance per component type.
     */
    public static synchronized JSClass reflectArrayOf(JSClass componentType) {
        // Synchronized so that two threads cannot each create an array class for one component;
        // the ArrayClass constructor stores itself in the cache, so the new instance needs no
        // keeping here.
        if (componentType.m_arrayClass == null) {
            new ArrayClass(componentType);
        }
        return componentType.m_arrayClass;
    }

    /**
     * The array type: superclass Object, no interfaces, no nesting and no members, so method
     * lookup on arrays ends up with Object's methods.
     */
    private static final class ArrayClass extends JSClass {
        ArrayClass(JSClass componentType) {
            super(new ArrayBase(componentType));
            componentType.m_arrayClass = this;
        }

        public JSClass getSuperclass() {
            // Cloneable and Serializable are not listed as interfaces; isAssignableFrom accepts
            // them for arrays by name instead.
            return Object_TYPE;
        }

        public JSClass[] getInterfaces() {
            return new JSClass[0];
        }

        public JSClass getDeclaringClass() {
            return null;
        }

        public JSClass[] getDeclaredClasses() {
            return new JSClass[0];
        }

        public JSField[] getDeclaredFields() {
            return new JSField[0];
        }

        public JSMethod[] getDeclaredMethods() {
            return new JSMethod[0];
        }

        public JSConstructor[] getDeclaredConstructors() {
            return new JSConstructor[0];
        }

        public Class toClass() {
            // Builds the Class from a zero-length instance of the component class.
            Class c = getComponentType().toClass();
            return c == null ? null : java.lang.reflect.Array.newInstance(c, 0).getClass();
        }
    }

    private static final class ArrayBase extends BaseJSClass {
        ArrayBase(JSClass componentType) {
            // The name is '[' followed by the component name, e.g. "[int" for int[].
            super("[" + componentType.getName(), componentType);
        }

        protected JSClass createJSClass() throws ClassNotFoundException {
            // ArrayClass registers itself with this base through the JSClass constructor, so the
            // base itself never creates one.
            throw new ClassNotFoundException(getName());
        }
    }

    /**
     * Base of a compiled class; primitives (and void) are registered as primitive classes.
     */
    private static final class ReflectedBase extends BaseJSClass {
        private final Class m_class;

        ReflectedBase(Class cls, ClassResolver resolver) {
            // Primitives, void included, get the fixed modifiers public, final and abstract. The
            // superclass name is null for primitives, interfaces and classes without a superclass.
            super(cls.getName(), cls.isPrimitive() ? (Modifier.PUBLIC | Modifier.FINAL | Modifier.ABSTRACT)
                                                     : cls.getModifiers(),
                  cls.isPrimitive(), resolver,
                  (cls.isPrimitive() || cls.isInterface() || cls.getSuperclass() == null)
                      ? null : cls.getSuperclass().getName());
            m_class = cls;
        }

        protected JSClass createJSClass() throws ClassNotFoundException {
            return new ReflectedClass(this, m_class);
        }
    }

    private static final class ReflectedClass extends JSClass {
        private final Class m_class;
        private final ClassResolver m_resolver;
        /**
         * Supplies the declaring class and the nested classes of the wrapped class.
         */
        private final InnerClassDescriptor m_inner = new DefaultInnerClassDescriptor();
        /**
         * Filled on first use by the synchronized getters below, so each is reflected once.
         */
        private JSClass m_superclass;
        private JSClass[] m_interfaces;
        private JSField[] m_fields;
        private JSMethod[] m_methods;
        private JSConstructor[] m_constructors;

        ReflectedClass(BaseJSClass base, Class cls) {
            super(base);
            m_class = cls;
            m_resolver = base.getClassResolver();
            m_inner.setDescribedClass(cls);
        }

        /**
         * Every member type is reflected through this class's resolver, so registered instances
         * are shared.
         */
        JSClass type(Class cls) {
            return reflect(cls, m_resolver);
        }

        JSClass[] types(Class[] classes) {
            JSClass[] result = new JSClass[classes.length];
            for (int i = 0; i < classes.length; i++) {
                result[i] = type(classes[i]);
            }
            return result;
        }

        public Class toClass() {
            return m_class;
        }

        public synchronized JSClass getSuperclass() {
            // Stays null when the wrapped class has no superclass; the check then repeats on each
            // call with the same result.
            if (m_superclass == null && m_class.getSuperclass() != null) {
                m_superclass = type(m_class.getSuperclass());
            }
            return m_superclass;
        }

        public synchronized JSClass[] getInterfaces() {
            if (m_interfaces == null) {
                m_interfaces = types(m_class.getInterfaces());
            }
            return m_interfaces;
        }

        public JSClass getDeclaringClass() {
            // Neither this nor getDeclaredClasses is cached; each call reflects again.
            Class c = m_inner.getDeclaringClass();
            return c == null ? null : type(c);
        }

        public JSClass[] getDeclaredClasses() throws SecurityException {
            return types(m_inner.getDeclaredClasses());
        }

        public synchronized JSField[] getDeclaredFields() throws SecurityException {
            if (m_fields == null) {
                Field[] fields = m_class.getDeclaredFields();
                JSField[] result = new JSField[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    result[i] = new ReflectedField(this, fields[i]);
                }
                m_fields = result;
            }
            return m_fields;
        }

        public synchronized JSMethod[] getDeclaredMethods() throws SecurityException {
            if (m_methods == null) {
                Method[] methods = m_class.getDeclaredMethods();
                Vector v = new Vector();
                for (int i = 0; i < methods.length; i++) {
                    // Synthetic and bridge methods are left out, so a generic override does not
                    // appear a second time with erased parameter types.
                    if (!methods[i].isSynthetic() && !methods[i].isBridge()) {
                        v.addElement(new ReflectedMethod(this, methods[i]));
                    }
                }
                JSMethod[] result = new JSMethod[v.size()];
                v.copyInto(result);
                m_methods = result;
            }
            return m_methods;
        }

        public synchronized JSConstructor[] getDeclaredConstructors() throws SecurityException {
            if (m_constructors == null) {
                Constructor[] constructors = m_class.getDeclaredConstructors();
                JSConstructor[] result = new JSConstructor[constructors.length];
                for (int i = 0; i < constructors.length; i++) {
                    result[i] = new ReflectedConstructor(this, constructors[i]);
                }
                m_constructors = result;
            }
            return m_constructors;
        }
    }

    /**
     * Name, modifiers and declaring class shared by reflected fields, methods and constructors.
     */
    private static class ReflectedMember implements JSMember {
        final ReflectedClass m_declaring;
        private final java.lang.reflect.Member m_member;

        ReflectedMember(ReflectedClass declaring, java.lang.reflect.Member member) {
            m_declaring = declaring;
            m_member = member;
        }

        public JSClass getDeclaringClass() {
            return m_declaring;
        }

        public String getName() {
            return m_member.getName();
        }

        public int getModifiers() {
            return m_member.getModifiers();
        }
    }

    private static final class ReflectedField extends ReflectedMember implements JSField {
        private final Field m_field;

        ReflectedField(ReflectedClass declaring, Field field) {
            super(declaring, field);
            m_field = field;
        }

        public JSClass getType() {
            // Field, return and parameter types are reflected on each call, not cached.
            return m_declaring.type(m_field.getType());
        }

        /**
         * The value of a static field; instance fields have no value at translation time.
         */
        public Object get() throws IllegalAccessException {
            // Only a static field has a value without an instance.
            if (!Modifier.isStatic(m_field.getModifiers())) {
                throw new IllegalAccessException(m_field.getName() + " is not static");
            }
            // Reading a static field may initialize its class; a field the caller cannot read
            // throws IllegalAccessException.
            return m_field.get(null);
        }
    }

    private static final class ReflectedMethod extends ReflectedMember implements JSMethod {
        private final Method m_method;

        ReflectedMethod(ReflectedClass declaring, Method method) {
            super(declaring, method);
            m_method = method;
        }

        public JSClass getReturnType() {
            return m_declaring.type(m_method.getReturnType());
        }

        public JSClass[] getParameterTypes() {
            return m_declaring.types(m_method.getParameterTypes());
        }
    }

    private static final class ReflectedConstructor extends ReflectedMember implements JSConstructor {
        private final Constructor m_constructor;

        ReflectedConstructor(ReflectedClass declaring, Constructor constructor) {
            super(declaring, constructor);
            m_constructor = constructor;
        }

        public JSClass[] getParameterTypes() {
            return m_declaring.types(m_constructor.getParameterTypes());
        }
    }

    /**
     * The type of the null literal: assignable to every reference type.
     */
    private static final class NullClass extends JSClass {
        NullClass() {
            // The null type has a base of its own, named "null", which no Java class can be named,
            // and a resolver that finds and keeps nothing, so it is never registered.
            super(new BaseJSClass("null", Modifier.PUBLIC | Modifier.FINAL, false, new NullResolver(), null) {
                protected JSClass createJSClass() throws ClassNotFoundException {
                    throw new ClassNotFoundException(getName());
                }
            });
        }

        public JSClass getSuperclass() {
            return null;
        }

        public JSClass[] getInterfaces() {
            return new JSClass[0];
        }

        public JSClass getDeclaringClass() {
            return null;
        }

        public JSClass[] getDeclaredClasses() {
            return new JSClass[0];
        }

        public JSField[] getDeclaredFields() {
            return new JSField[0];
        }

        public JSMethod[] getDeclaredMethods() {
            return new JSMethod[0];
        }

        public JSConstructor[] getDeclaredConstructors() {
            return new JSConstructor[0];
        }
    }

    /**
     * Holds only the null type, which is no class any name could find.
     */
    private static final class NullResolver implements ClassResolver {
        public BaseJSClass getClass(String className) throws ClassNotFoundException {
            // Every lookup fails, and addClass below drops what it is given.
            throw new ClassNotFoundException(className);
        }

        public BaseJSClass getQualifiedClass(String className) {
            return null;
        }

        public void addClass(BaseJSClass cls) {
        }

        public boolean isLoadedClass(String name) {
            return false;
        }
    }

    static Class class$(String className) {
        try {
            // Loads by name the runtime classes behind the constants below; a missing one becomes
            // a NoClassDefFoundError while JSClass itself is being initialized.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // ------------------------------------------------------------------
    // System classes

    public static final JSClass
        Object_TYPE = reflectSystemClass(Object.class),
        Class_TYPE = reflectSystemClass(Class.class),
        String_TYPE = reflectSystemClass(String.class),
        void_TYPE = reflectSystemClass(void.class),
        boolean_TYPE = reflectSystemClass(boolean.class),
        byte_TYPE = reflectSystemClass(byte.class),
        char_TYPE = reflectSystemClass(char.class),
        short_TYPE = reflectSystemClass(short.class),
        int_TYPE = reflectSystemClass(int.class),
        long_TYPE = reflectSystemClass(long.class),
        float_TYPE = reflectSystemClass(float.class),
        double_TYPE = reflectSystemClass(double.class),
        Boolean_TYPE = reflectSystemClass(Boolean.class),
        Byte_TYPE = reflectSystemClass(Byte.class),
        Character_TYPE = reflectSystemClass(Character.class),
        Short_TYPE = reflectSystemClass(Short.class),
        Integer_TYPE = reflectSystemClass(Integer.class),
        Long_TYPE = reflectSystemClass(Long.class),
        Float_TYPE = reflectSystemClass(Float.class),
        Double_TYPE = reflectSystemClass(Double.class),
        BigDecimal_TYPE = reflectSystemClass(java.math.BigDecimal.class),
        bytearray_TYPE = reflectSystemClass(byte[].class),
        Date_TYPE = reflectSystemClass(java.sql.Date.class),
        Time_TYPE = reflectSystemClass(java.sql.Time.class),
        Timestamp_TYPE = reflectSystemClass(java.sql.Timestamp.class),
        Blob_TYPE = reflectSystemClass(java.sql.Blob.class),
        Clob_TYPE = reflectSystemClass(java.sql.Clob.class),
        ResultSet_TYPE = reflectSystemClass(java.sql.ResultSet.class),
        AsciiStream_TYPE = reflectSystemClass(class$("sqlj.runtime.AsciiStream")),
        BinaryStream_TYPE = reflectSystemClass(class$("sqlj.runtime.BinaryStream")),
        UnicodeStream_TYPE = reflectSystemClass(class$("sqlj.runtime.UnicodeStream")),
        CharacterStream_TYPE = reflectSystemClass(class$("sqlj.runtime.CharacterStream")),
        ConnectionContext_TYPE = reflectSystemClass(class$("sqlj.runtime.ConnectionContext")),
        ExecutionContext_TYPE = reflectSystemClass(class$("sqlj.runtime.ExecutionContext")),
        ResultSetIterator_TYPE = reflectSystemClass(class$("sqlj.runtime.ResultSetIterator")),
        PositionedIterator_TYPE = reflectSystemClass(class$("sqlj.runtime.PositionedIterator")),
        NamedIterator_TYPE = reflectSystemClass(class$("sqlj.runtime.NamedIterator")),
        ForUpdate_TYPE = reflectSystemClass(class$("sqlj.runtime.ForUpdate")),
        CatalogReader_TYPE = reflectSystemClass(class$("com.sap.sql.catalog.CatalogReader")),
        SQLStatement_TYPE = reflectSystemClass(class$("com.sap.sql.tree.SQLStatement")),
        CommonSQLStatement_TYPE = reflectSystemClass(class$("com.sap.sql.sqlparser.CommonSQLStatement")),
        FakeConnectionContext_TYPE = reflectSystemClass(class$("com.sap.sql.sqlj.common.runtime.FakeConnectionContext")),
        null_TYPE = new NullClass();
}
