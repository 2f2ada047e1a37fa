/*
 * Describes one translated SQLJ statement as a set of int-coded properties plus SQL text,
 * parameter and result set type info, and an optional descriptor, all supplied by subclasses
 * through the abstract getters. Static helpers check each coded property and turn it into a name.
 * validateObject, the ObjectInputValidation callback, reads the getters in turn and feeds each
 * value to its matching static check. The descriptor check is keyed on the role value read just
 * before it.
 */
package sqlj.runtime.profile;

import java.io.InvalidObjectException;
import java.io.ObjectInputValidation;
import java.io.Serializable;

/**
 * The EntryInfo class is an abstract class encapsulating translation information
 * for one single translated SQL statement in SQLJ.
 */
public abstract class EntryInfo implements Serializable, ObjectInputValidation {
    
    // for statement properties
    public static final int PREPARED_STATEMENT                    = 2;
    /**
     * Statement kinds 2 and 4 reuse the values of the role constants QUERY and CALL, so an int
     * here means something only together with the getter that produced it.
     */
    public static final int CALLABLE_STATEMENT                    = 4;
    
    // for execute properties
    public static final int EXECUTE_UPDATE          = 8;
    public static final int EXECUTE_QUERY          = 16;
    /**
     * EXECUTE is the bitwise union 8 | 16 = 24, and it is accepted as an execute type of its own
     * alongside the two single flags.
     */
    public static final int EXECUTE                 = (EXECUTE_UPDATE | EXECUTE_QUERY);
    
    // for role properties
    public static final int QUERY                                 = 2;
    public static final int STATEMENT                             = 3;
    public static final int CALL                                  = 4;
    public static final int VALUES                                = 5;
    public static final int POSITIONED                            = 6;
    public static final int QUERY_FOR_UPDATE                      = 7;
    public static final int SINGLE_ROW_QUERY                      = 8;
    public static final int BLOCK                                 = 9;
    public static final int COMMIT                               = 11;
    public static final int ROLLBACK                             = 12;
    public static final int SET_TRANSACTION                      = 17;
    public static final int ITERATOR_CONVERSION                  = 18;
    public static final int UNTYPED_SELECT                       = 19;
    /**
     * OTHER (1024) is the floor of the open-ended roles: isValidRole accepts every value above it,
     * and isValidDescriptor accepts any descriptor for a role at or above it.
     */
    public static final int OTHER                                = 1024;
    
    // for result set properties
    public static final int SCROLLABLE_RESULT                     = 0x100;
    public static final int HOLDABLE_RESULT                       = 0x200;
    public static final int NO_RESULT                             = 0x80;
    public static final int NAMED_RESULT                          = 0x20;
    public static final int POSITIONED_RESULT                     = 0x40;

    
    /**
     * Returns the SQL string of this entry.
     * Translation might just have supplied an empty string.
     */
    public abstract String getSQLString();
    
    /**
     * Accepts exactly 2 or 4; 0 and the combined value 6 both return false.
     */
    public static boolean isValidStatementType( int stmtType ) {
        switch( stmtType ) {
            case PREPARED_STATEMENT:
            case CALLABLE_STATEMENT:
                return true;
            default:
                return false;
        }
    }
    
    public abstract int getStatementType();
    
    public static String statementTypeToString( int type ) {
        switch( type ) {
            case PREPARED_STATEMENT:
                return "PREPARED_STATEMENT";
            case CALLABLE_STATEMENT:
                return "CALLABLE_STATEMENT";
            default:
                 // An unknown value falls through to its decimal text, so statementTypeToString(7)
                 // yields "7"; the other toString helpers below follow the same fallback.
                 return ( type + "" );
         } // switch
     }
    
    public static boolean isValidExecuteType( int execType ) {
        switch( execType ) {
            case EXECUTE_UPDATE:
            case EXECUTE_QUERY:
            // Only the exact values 8, 16 and 24 pass, so 0 or an unrelated bit such as 32 is
            // rejected.
            case EXECUTE:
                return true;
            default:
                return false;
        }
    }
    
    public abstract int getExecuteType();
    
    public static String executeTypeToString( int executeType ) {
        switch( executeType ) {
            case EXECUTE_UPDATE:
                return "EXECUTE_UPDATE";
            case EXECUTE_QUERY:
                return "EXECUTE_QUERY";
            case EXECUTE:
                return "EXECUTE";
           default:
                return ( executeType + "" );
        } // switch
    }
    
    /**
     * Tests membership among the fourteen named roles; the numbering has gaps, so values such as
     * 1, 10, 13 to 16 and 20 to 1023 return false.
     */
    public static boolean isDefinedRole( int role ) {
        switch( role ) {
            case QUERY:
            case STATEMENT:
            case CALL:
            case VALUES:
            case POSITIONED:
            case QUERY_FOR_UPDATE:
            case SINGLE_ROW_QUERY:
            case BLOCK:
            case COMMIT:
            case ROLLBACK:
            case SET_TRANSACTION:
            case ITERATOR_CONVERSION:
            case UNTYPED_SELECT:
            case OTHER:
                return true;
            default:
                return false;
        }
    }
    
    public static boolean isValidRole( int role ) {
        // Besides the defined roles, any value above OTHER passes: 1025 is valid, while 10 and 0
        // are not.
        return isDefinedRole( role ) || (role > OTHER);
    }
    
    public abstract int getRole();
    
    public static String roleToString( int role ) {
        switch( role ) {
            case QUERY:
                return "QUERY";
            case STATEMENT:
                return "STATEMENT";
            case CALL:
                return "CALL";
            case VALUES:
                return "VALUES";
            case POSITIONED:
                return "POSITIONED";
            case QUERY_FOR_UPDATE:
                return "QUERY_FOR_UPDATE";
            case SINGLE_ROW_QUERY:
                return "SINGLE_ROW_QUERY";
            case BLOCK:
                return "BLOCK";
            case COMMIT:
                return "COMMIT";
            case ROLLBACK:
                return "ROLLBACK";
            case SET_TRANSACTION:
                return "SET_TRANSACTION";
            case ITERATOR_CONVERSION:
                return "ITERATOR_CONVERSION";
            case UNTYPED_SELECT:
                return "UNTYPED_SELECT";
            case OTHER:
                return "OTHER";
            default:
                return ( role + "" );
        }
    }
    
    public static boolean isValidResultSetType( int resultSetType) {
        switch( resultSetType ) {
            case NAMED_RESULT:
            case POSITIONED_RESULT:
            case NO_RESULT:
                return true;
            default:
                return false;
        }
    }
    
    public abstract int getResultSetType();

    public static String resultSetTypeToString( int type ) {
         switch( type ) {
            case NAMED_RESULT:
                return "NAMED_RESULT";
            case POSITIONED_RESULT:
                return "POSITIONED_RESULT";
            case NO_RESULT:
                return "NO_RESULT";
            default:
                 return ( type + "" );
         } // switch
     }
    
    /**
     * Returns the number of type information elements
     * for result set columns.
     *
     * @see #getResultSetInfo
     */
    public abstract int getResultSetCount();
    
    public abstract TypeInfo getResultSetInfo( int resultSetIndex );
    
    public abstract String getResultSetName();
    
    /**
     * validateObject never reads the parameter or result set type information, so these getters
     * are not checked during deserialization.
     */
    public abstract int getParamCount();
    
    public abstract TypeInfo getParamInfo( int paramIndex );
    
    public abstract Object getDescriptor();
    
    /**
     * Convenience method for role check and cast to existing descriptor object.
     *
     * @return the descriptor object, null if undefined.
     *
     * @exception ClassCastException == invalid descriptor
     */
    public SetTransactionDescriptor getTransactionDescriptor() {
        // Only SET_TRANSACTION yields the descriptor; the cast throws ClassCastException when it
        // holds some other type, and a null descriptor is returned as null.
        switch( getRole() ) {
            case EntryInfo.SET_TRANSACTION:
                return (SetTransactionDescriptor)getDescriptor();
            default:    // including CALL
                return null;
        }
    }
    
    /**
     * Matches the descriptor's shape against what the role expects: most fixed roles need null,
     * POSITIONED needs an Integer and SET_TRANSACTION needs a SetTransactionDescriptor.
     */
    public static boolean isValidDescriptor( Object descriptor, int role ) {
        switch( role ) {
            case QUERY:
            case STATEMENT:
            case CALL:
            case VALUES:
            case QUERY_FOR_UPDATE:
            case SINGLE_ROW_QUERY:
            case BLOCK:
            case COMMIT:
            case ROLLBACK:
            case ITERATOR_CONVERSION:
            case UNTYPED_SELECT:
                return ( descriptor == null );
            case POSITIONED:
                return ( descriptor instanceof Integer );
            case SET_TRANSACTION:
                return ( descriptor instanceof SetTransactionDescriptor );
            default:
                // OTHER is not listed above, so it lands here along with every unlisted role; a
                // role of 1024 or more accepts any descriptor, while an unlisted small role such
                // as 10 passes only with null.
                return ( role >= OTHER || descriptor == null );
        }
    }
    
    public abstract int getLineNumber();
    
    /**
     * The checks run in a fixed order and stop at the first failure, so the exception message
     * names the first bad property even if later ones are bad too.
     */
    public void validateObject() throws InvalidObjectException {
        
        int stmtType = getStatementType();
        if ( !isValidStatementType( stmtType ) )
              throw new InvalidObjectException( "invalid statement type: " + stmtType );

        int execType = getExecuteType();
        if ( !isValidExecuteType( execType ) )
              throw new InvalidObjectException( "invalid execute type: " + execType );

        int role = getRole();
        if ( !isValidRole( role ) )
              throw new InvalidObjectException( "invalid role: " + role );

        int resultSetType = getResultSetType();
        if ( !isValidResultSetType( resultSetType )  )
              throw new InvalidObjectException( "invalid result set type: " + resultSetType  );

        // An invalid role has already thrown by this point, so here the default branch of
        // isValidDescriptor is reached only for roles of OTHER or above, where any descriptor
        // passes.
        Object desc = getDescriptor();
        if ( !isValidDescriptor( desc, role ) )
              throw new InvalidObjectException( "invalid descriptor: " + desc );
    }
    
    /**
     * A fixed serialVersionUID keeps earlier serialized entries readable after recompiling;
     * changing it makes ObjectInputStream reject them with InvalidClassException.
     */
    static final long serialVersionUID = 241067723671289526L;
}
