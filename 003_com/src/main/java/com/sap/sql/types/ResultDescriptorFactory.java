package com.sap.sql.types;

import java.sql.Types;

import com.sap.sql.catalog.Column;
import com.sap.sql.tree.ResultDescriptor;

/**
 * Factory class to create result column / descriptor objects from various
 * source and type information
 */
public class ResultDescriptorFactory
{
	/**
	 * Precisions count decimal digits: SMALLINT up to 32767 has 5, INTEGER up to 2147483647 has
	 * 10, and BIGINT up to 9223372036854775807 has 19.
	 */
	private static final int SMALLINT_PRECISION = 5;
	private static final int INTEGER_PRECISION = 10;
	private static final int BIGINT_PRECISION = 19;
	/**
	 * Fixed size given to every DOUBLE descriptor; it is not taken from any value.
	 */
	private static final int DOUBLE_PRECISION = 10;

    /**
     * Created eagerly, so getInstance needs no locking; the factory keeps no state of its own.
     */
    static private ResultDescriptorFactory INSTANCE = new ResultDescriptorFactory();

    /**
     * singleton
     * @return the instance
     */
    static public ResultDescriptorFactory getInstance()
    {
      return INSTANCE;
    }
    
    /**
     * create clone of a result descriptor
     * @param other existing descriptor
     * @return the newly created descriptor
     */

    public ResultDescriptor clone(ResultDescriptor other)
    {
    	// An unknown descriptor stays unknown, because a GenericResultColumn copy would lose the
    	// override that makes isUnknown return true.
    	if (other.isUnknown()) {
    	  return new UnknownResultColumn();
    	}
      return new GenericResultColumn( other);
    }

    /**
     * returns a descriptor that has only the type attributes set
     * @param other original descriptor
     * @return newly created
     */
    public ResultDescriptor cloneAnonymous(ResultDescriptor other)
    {
    	// if other is unknown -> unknown result column
      if (other.isUnknown()) return new UnknownResultColumn();
        // create new column
        int resultType = other.getJdbcType();
        boolean isConstant = other.isConstant();
        long resultPrecision = other.getSize();
        int resultScale = other.getDecimals();
        return new GenericResultColumn( resultType , resultPrecision , resultScale, isConstant);
    }

    /**
     * create Unknown result descriptor
     * @return the unknown descriptor
     */
    public ResultDescriptor createUnknown() {
      return new UnknownResultColumn();
    }
    /**
     * create a result descriptor
     * @param aColumn
     * @return the descriptor for the column
     */
    public ResultDescriptor createFromColumn(final Column aColumn)
    {
      return new GenericResultColumn(aColumn);
    }

    /**
     * create from type information
     * @param resultType
     * @param resultPrecision
     * @param resultScale
     * @param isConstant
     * @return the newly created descriptor
     */
    public ResultDescriptor createFromScratch(int resultType,
                                              long resultPrecision,
                                              int resultScale,
                                              boolean isConstant)
    {
      return new GenericResultColumn( resultType , resultPrecision , resultScale, isConstant);
    }

    /**
     * create CHAR
     * @param length
     * @param isConstant
     * @return
     */
    private ResultDescriptor createCHAR(int length, boolean isConstant)
    {
      // Character types have no scale, so decimals is always 0 and the length becomes the size.
      return new GenericResultColumn( Types.CHAR, length, 0, isConstant);
    }

    /**
     * create VARCHAR
     * @param length
     * @param isConstant
     * @return
     */
    private ResultDescriptor createVARCHAR(int length, boolean isConstant)
    {
      return new GenericResultColumn( Types.VARCHAR, length, 0, isConstant);
    }

    /**
     * create CHAR Literal
     * @param length
     * @return
     */
    public ResultDescriptor createCHARLiteral(int length)
    {
      return createCHAR(length, true);
    }

    /**
     * create non literal CHAR
     * @param length
     * @return
     */
    public ResultDescriptor createCHAR(int length)
    {
      return createCHAR(length, false);
    }
    
    /**
     * create non literal VARCHAR
     * @param length
     * @return
     */
    public ResultDescriptor createVARCHAR(int length)
    {
      return createVARCHAR(length, false);
    }
    

    /**
     * create DOUBLE 
     * @param isConstant
     * @return
     */
    private ResultDescriptor createDOUBLE(boolean isConstant)
    {
      return new GenericResultColumn( Types.DOUBLE, DOUBLE_PRECISION, 0, isConstant);
    }

    /**
     * create DOUBLE Literal
     * @return
     */
    public ResultDescriptor createDOUBLELiteral()
    {
      return createDOUBLE(true);
    }

    /**
     * create a non literal DOUBLE
     * @return
     */
    public ResultDescriptor createDOUBLE()
    {
      return createDOUBLE(false);
    }
    
    /**
     * create SMALLINT
     * @param isConstant
     * @return
     */
    private ResultDescriptor createSMALLINT(boolean isConstant)
    {
      return new GenericResultColumn( Types.SMALLINT, SMALLINT_PRECISION, 0, isConstant);
    }
    
    /**
     * create SMALLINT Literal
     * @return
     */
    public ResultDescriptor createSMALLINTLiteral()
    {
      return createSMALLINT(true);
    }
    
    /**
     * create SMALLINT non literal
     * @return
     */
    public ResultDescriptor createSMALLINT()
    {
      return createSMALLINT(false);
    }

    /**
     * create INTEGER
     * @param isConstant
     * @return
     */
    private ResultDescriptor createINTEGER(boolean isConstant)
    {
      return new GenericResultColumn( Types.INTEGER, INTEGER_PRECISION, 0, isConstant);
    }
    
    /**
     * create INTEGER Literal
     * @return
     */
    public ResultDescriptor createINTEGERLiteral()
    {
      return createINTEGER(true);
    }
    
    /**
     * create INTEGER non literal
     * @return
     */
    public ResultDescriptor createINTEGER()
    {
      return createINTEGER(false);
    }

    /**
     * create BIGINT Literal
     * @return
     */
    public ResultDescriptor createBIGINTLiteral()
    {
      // There is no non-literal BIGINT factory method; only the literal form exists.
      return new GenericResultColumn( Types.BIGINT, BIGINT_PRECISION, 0, true);
    }

    /**
     * create DECIMAL Literal
     * @param precision
     * @param scale
     * @return
     */
    public ResultDescriptor createDECIMALLiteral(int precision, int scale)
    {
      // The precision is stored as the size and the scale as the decimals, so DECIMAL(7,2) gives
      // size 7 and decimals 2.
      return new GenericResultColumn( Types.DECIMAL, precision, scale, true);
    }

    /**
     * create NULL literal
     * @return
     */
    public ResultDescriptor createNULL()
    {
      // The NULL literal uses JDBC type NULL, like an unknown column, but isUnknown stays false,
      // so assignability checks still apply to it.
      return new GenericResultColumn( Types.NULL, 0, 0, true);
    }
  
}
