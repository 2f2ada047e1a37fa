package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.JPQLException;

/**
 * A Java type known to the parser; builtin instances are compared by identity in the is* checks.
 */
public class Type {
    final String name;
    final boolean primitive;

    private boolean withPackageName;
    private String packageName;

    public final static Type _boolean_ = new Type(boolean.class.getName(), true);
    public final static Type Boolean = new Type(Boolean.class.getName());
    public final static Type String = new Type(String.class.getName());
    public final static Type Byte_array = new Type(Byte[].class.getName());
    public final static Type Character_array = new Type(Character[].class.getName());
    public final static Type _byte_array = new Type(byte[].class.getName(), true);
    public final static Type _char_array = new Type(char[].class.getName(), true);

    /**
     * Aliases of the same instances, so identity checks against either name agree.
     */
    public final static Type STRING = String;
    public final static Type BOOL = _boolean_;
    
    public final static Type UNKNOWN = new Type("<unknown>");
    
    /**
     * Maximum number of dots for a class; (package name counts)
     */
    protected static final int MAX_NUMBER_OF_DOTS_FOR_CLASS = 0; 
    
    Type(String name, boolean isPrimitive) {
        this.name = name;
        this.primitive = isPrimitive;
        this.initPackageNamingChecks();
    }
    
    Type(Type type) {
        this.name = type.name;
        this.primitive = type.primitive;
        this.initPackageNamingChecks();
    }
    
    /**
     * The delegated constructor already ran the package check; this second call repeats it.
     */
    Type(String name) {
        this(name, false);
        this.initPackageNamingChecks();
    }
    

    /**
     * Order: direct types, then numeric, then temporal builtins.
     */
    static Type[] getBuiltinTypes() {
        Type[] directTypes = new Type[] {
            _boolean_, Boolean, String, _byte_array, _char_array, Byte_array, Character_array};
        Type[] numericTypes = NumericType.getBuiltinTypes();
        Type[] temporalTypes = TemporalType.getBuiltinTypes();
        
        Type[] result = new Type[directTypes.length + numericTypes.length + temporalTypes.length];
        System.arraycopy(directTypes, 0, result, 0, directTypes.length);
        System.arraycopy(numericTypes, 0, result, directTypes.length, numericTypes.length);
        System.arraycopy(temporalTypes, 0, result, directTypes.length + numericTypes.length, temporalTypes.length);
        return result;
    }

    /**
     * Initializes the fields used to check for package and package name. Here the packageName
     * will be extracted from the name by calling the checkForPackageName()-method.
     */
    private void initPackageNamingChecks() {
        this.withPackageName = false;         
        this.checkForPackageName();

        // Unqualified names get package "default", which hashCode relies on never being null.
        if(this.packageName == null){
            this.packageName = "default";
        }
    }
    
    /**
     * A type is of type date (both java.sql.Date, java.sql.Time, java.sql.Timestamp)
     * 
     * @return true for date, false otherwise
     */
    public boolean isDate() {
        return false;
    }
    
    public boolean isNumeric() {
        return false;
    }
    
    public boolean isOrdered() {
        return this.isString() || this.isDate() || this.isCharacter()
                || this.isBinary() || this.isNumeric();
    }

    public boolean isBoolean() {
        return this == _boolean_ || this == Boolean;
    }
    
    public boolean isString() {
        return this == STRING || this == Character_array || this == _char_array;
    }

    public boolean isCharacter() {
        return false;
    }

    public boolean isEntityBean() {
        return false;
    }
    
    public boolean isEnum() {
        return false;
    }
    
    public boolean isEmbeddable() {
        return false;
    }

    /**
     * Return true for dependent object.
     *
     * @return
     */
    public boolean isDependentObject() {
        // Anything not UNKNOWN and not boolean, string, entity, enum or binary counts as
        // dependent, numeric and temporal types included.
        return this != UNKNOWN && !isBoolean() && !isString() && !isEntityBean() && !isEnum() && !isBinary();
    }

    /**
     * Returns true if this type is convertible to another type.
     * 
     * @param t the other type
     * @return true if they are convertible, false otherwise
     */
    public boolean isConvertibleTo(Type t) {
        return this == t;
    }

    public boolean isBinary() {
        return this == _byte_array || this == Byte_array; 
    }

    public String toString() {
        return this.name;
    }
    
    /**
     * Checks the name of this type for a package name and extracts it.
     * 
     * This function has a side effect where the fields are set. You can get the result of this function
     * by calling the isWithPackageName and getPackageName methods, where the results are cached. Hence
     * this function may be only called once unless the result is unlikely to change.
     */
    private  void checkForPackageName(){
        // Example: "java.util.Date" has two dots, so on the first dot withPackageName becomes true
        // and packageName becomes "java.util".
        int numberOfDots = 0; 
        if(this.name != null){
            for (int i = 0; i < this.name.length(); i++) {
                //Check for dots in the name
                if(this.name.charAt(i) == '.'){
                    numberOfDots += 1;
                }
                if(this.withPackageName != true && numberOfDots > MAX_NUMBER_OF_DOTS_FOR_CLASS){
                    this.withPackageName = true;
                    // isEnum is called from the constructor, so a subclass override runs before
                    // that subclass's own fields are set.
                    if(this.isEnum()){
                        //We have a qualified enum name, so strip the trailing part to get the package
                        this.packageName = this.name.substring(0, this.name.lastIndexOf(".")).substring(0,this.name.
                            lastIndexOf("."));
                    }
                    else{
                        this.packageName = this.name.substring(0, this.name.lastIndexOf("."));
                    }
                    break;

                }                
            }
        }
        else{ 
            throw new NullPointerException("This Type does not have a name!");
        }
    }
    
    public boolean equals(Object obj) throws JPQLException {
        boolean isEqual = false;
        // Qualified names are compared in full; if only one side is qualified, the unqualified
        // name is prefixed with the other's package and compared.
        if(!this.primitive){ try{
                if((((Type)obj).isWithPackageName() == true) && (this.isWithPackageName() == true) ){
                    //both names are qualified and should be compared
                    isEqual = ((Type)obj).name.equals(this.name);
                }
                else{
                    String leftSide, rightSide;
                    if( ((this.isWithPackageName() == false) && (((Type)obj).isWithPackageName() == true)) ){
                        //only the other type has a package name
                        leftSide = ((Type)obj).name.substring(((Type)obj).name.lastIndexOf(((Type)obj).getPackageName()));
                        rightSide = ((Type)obj).getPackageName() + "." + this.name;
                    }
                    else if( (this.isWithPackageName() == true) && (((Type)obj).isWithPackageName() == false) ){
                        //only this type has a package name
                        leftSide = this.name.substring(this.name.lastIndexOf(this.getPackageName()));
                        rightSide = this.getPackageName()+ "." + ((Type)obj).name;
                    }
                    else{
                        //no names are qualified, compare them
                        leftSide = ((Type)obj).name;
                        rightSide = this.name;
                    }
                    isEqual = leftSide.equals(rightSide);
                }

            }
            catch(ClassCastException ccEx){
                throw new JPQLException("Comparison of a EnumType-Object with an object of type " +
                    obj.getClass().toString() + "is not allowed.", ccEx);
            }
        }
        else{
            // Primitive types compare by plain name.
            isEqual = (this.name.equals(((Type)obj).name));
        }
        return isEqual;
    }
    
    /**
     * Uses package and full name, so "Date" and "java.util.Date" hash differently even where
     * equals may treat them as equal.
     */
    public int hashCode() {

        int result = 17;
        
        result = 37*result + this.packageName.hashCode();       
        result = 37*result + this.name.hashCode();
        
        return result;
    }

    /**
     * Returns true, if the name is qualified.
     * @return
     */
    public boolean isWithPackageName() {
        return this.withPackageName;
    }

        
    /**
     * Returns the package name
     * @return The package name.
     */
    public String getPackageName() {
        // The constructor always sets packageName, so this is reached only if that changes.
        if(this.packageName == null){
            throw new JPQLException("This Enum-Expression was parsed without" +
                " a valid package-name. Please check your coding.");
        }
        return this.packageName;
    }

}
