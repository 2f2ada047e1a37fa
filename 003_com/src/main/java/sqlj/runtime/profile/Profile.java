package sqlj.runtime.profile;

import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Generic SQLJ profile. A profile is a runtime meta-data container for
 * SQLJ-related information.
 * 
 */
public abstract class Profile implements Serializable {

  /**
   * Throws and caught exceptions from profile loading are logged here.
   */
  private static final Location LOCATION = Location.getLocation(Profile.class);

  /**
   * SerialVersionUID
   */
  static final long serialVersionUID = 6176398232003186292L;
  
  /**
   * Transient because a class loader and resolved classes cannot be serialized; setLoader restores
   * both after construction or deserialization.
   */
  private transient Loader m_loader = null;
	private transient Hashtable m_types = null;
  
  //
  // constructors
  //

  /*
   * Instantiates a new Profile and sets the Loader to use.
   */
  public Profile(Loader loader) {
    // allow for null loader: use default loader
    if( loader == null ) {
      loader = new DefaultLoader(null);
    }
    setLoader(loader);
  }

  /** Returns the name of this profile.
   * The name is the fully-quallified name of the profile's corresponding
   * connection context class.
   */
  public abstract String getProfileName();

  /** Returns the name of the connection context class this profile corresponds to.
   */
  public abstract String getContextName();

  /** Returns the timestamp of this profile. The timstamp is simply the
   * result of <CODE>System.currentTimeMillis()</CODE> when the profile was
   * created. 
   */
  public abstract long getTimestamp();

  /** Returns the profile data for this Profile.
   * The profile data is the SQLJ meta-information about each statement
   * executed through the connetion context the profile is bound to.
	 *
	 * @return reference to ProfileData instance of the current Profile
   */
  public abstract ProfileData getProfileData();

  /**
   * Return a connected profile. A connected profile is a profile bound to
   * a connection.
	 *
	 * @param con the JDBC connection to bind the profile to
   * @return connected profile
   */
  public abstract ConnectedProfile getConnectedProfile(Connection con)
    throws SQLException;

  //
  // customization interface
  //

  /*
   * Register a customization with this Profile. If the Profile
   * already contains a customization of the same type it is replaced
   * by either the specified customization or a merged customization
   * produced by the existing and specified customization.
   *
   * @param customization the Customization to register
   * @exception IllegalArgumentException thrown if the specified
   * customization is not meant to be used with this Profile instance 
   */
  public abstract void registerCustomization(Customization customization);

  /*
   * Registers a customization with this Profile and uses
   * the specified existing customization as its parent. 
   */
  public abstract void registerCustomization(Customization customization, 
                                             Customization currentCustomization);

  /*
   * Replaces an existing customization with a specified new customization.
   */
  public abstract void replaceCustomization(Customization oldCustomization, 
                                            Customization newCustomization);

  /*
   * Deregisters a customization from this Profile.
   * If the Profile contains no such customization this method
   * has no effect.
   */
  public abstract void deregisterCustomization(Customization customization);

  /*
   * Returns an Enumeration over all registered Customization objects of 
   * this Profile. 
   */
  public abstract Enumeration getCustomizations();


  /** Returns the Loader instance used by this profile.
   *
   * @return Loader instance used by this profile
   */
  public Loader getLoader() {
    return m_loader;
  }

  // set loader: since profile data is shared the loader is not
  // added to the profile data
  private void setLoader(Loader loader) {
    m_loader = loader;

		// type cache must be transient
		// since we don't know the classpath to be used when deserializing
		m_types = newTypeTable();
  }

	/**
	 * Primitive names cannot be loaded through a class loader, so they are seeded here and also
	 * serve as array element types in getJavaType.
	 */
	private Hashtable newTypeTable() {
		Hashtable primitives = new Hashtable();
		primitives.put("boolean", boolean.class);
		primitives.put("char", char.class);
		primitives.put("byte", byte.class);
		primitives.put("short", short.class);
		primitives.put("int", int.class);
		primitives.put("long", long.class);
		primitives.put("float", float.class);
		primitives.put("double", double.class);
		primitives.put("void", void.class);
		return primitives;
	}

  /** Returns a reference to the class object of the Java type that corresponds
   * to the specified parameter.
   * 
   * @param type Type object describing the Java type
   * @return Class reference of corresponding Java type
   */
  public Class getJavaType(TypeInfo type) {

    return getJavaType(type.getJavaTypeName());
  }

  /** Returns a reference to the class object of the Java type that corresponds
   * to the specified parameter.
   * 
   * @param name fully-quallified Java type name
   * @return Class reference of corresponding Java type
   */
  public Class getJavaType(String name) {
    // Results are cached per name in m_types, so each type is loaded at most once per profile.
    Class cls = (Class) m_types.get(name);
    if( cls == null ) {
			try {
				// Handles names with leading brackets followed by a plain element name, for
				// example "[[int": the last bracket is at index 1, giving depth 2 and element
				// "int", which yields int[][].
				int ndx = name.lastIndexOf('[');
				if( ndx != -1 ) {
					int arrayDepth = ndx + 1;
					String baseClassName = name.substring(ndx + 1);
					cls = (Class) m_types.get(baseClassName);
					if( cls == null ) {
						// Element types that are not primitive are loaded through the profile's
						// loader.
						cls = m_loader.loadClass(baseClassName);
					}
					for( int i = 0 ; i < arrayDepth ; i++ ) {
						// Each pass wraps the type in one more array dimension, using the class of
						// an empty array.
						cls = Array.newInstance(cls, 0).getClass();
					}
				}
				else {
					cls = m_loader.loadClass(name);
				}
        m_types.put(name, cls);
      }
      catch( ClassNotFoundException e ) {
        LOCATION.catching(e);
        // A missing type is turned into an Error, so callers get no checked exception.
        throw new NoClassDefFoundError(name);
      }
    }
    return cls;
  }


	//
  // static access methods
	//

  /**
   * Instantiates a profile with the specified name using the supplied
	 * resource loader.
	 *
	 * @param loader
	 * @param profileName
   */
  public static Profile instantiate(Loader loader, String profileName)
    throws IOException, ClassNotFoundException {
    // allow for null loader: use default loader
    if( loader == null ) {
      loader = new DefaultLoader(null);
    }

    Profile resu = null;
    // profile can either be a serialized binary profile or
    // a Java object

    // try serialized binary profile first
    String serName = profileName.replace('.', '/').concat(".ser");
    InputStream ins = loader.getResourceAsStream(serName);

    if( ins != null ) {
      // A ".ser" resource takes precedence over a class of the same name.
      resu = instantiate(loader, ins);
    }

    // instantiate profile from java object
    if( resu == null ) {
      // plain profile file is a Java object
			Class cl = loader.loadClass(profileName);
			// A class form of a profile is created with its no-argument constructor; setLoader is
			// called afterwards because the constructor may have bound some other loader.
			if( Profile.class.isAssignableFrom(cl) ) {
        try {
          // there is a class file for the profile available,
          // simply create new instance of this profile
          // (its default constructor should initialize it properly)
          resu = (Profile)cl.newInstance();
          // set loader used for instantiating the connection context
					// as the loader for this profile
          resu.setLoader(loader);
        }
        catch( Exception ex ) {
          LOCATION.catching(ex);
          // should never happen
          throw new ClassNotFoundException("unable to instantiate profile " + profileName);
        }
			}

			else if( SerializedProfile.class.isAssignableFrom(cl) ) {
        // A SerializedProfile class only supplies the stream that holds the serialized profile
        // data.
        SerializedProfile sp;

        try {
          sp = (SerializedProfile)cl.newInstance();
        }
        catch( Exception ex ) {
          String msg = "unable to instantiate serialized profile " + profileName;
          LOCATION.traceThrowableT(500, msg, ex);
          throw new ClassNotFoundException(msg);
        }
        // the resource name must be available from the entry class
        resu = instantiate(loader, sp.getProfileAsStream());
			}
			else {
				// A class that is neither kind is reported as ClassNotFoundException.
				throw new ClassNotFoundException(profileName +
																				 " is not a valid profile");
			}
		}

    return resu;
  }


  /**
   * Reads one Profile from the stream and closes the stream on both success and failure. A
   * ClassCastException from a non-Profile object is not caught, so the stream stays open in that
   * case.
   */
  public static Profile instantiate(Loader loader, InputStream serProfile)
    throws ClassNotFoundException, IOException {
    // allow for null loader: use default loader
    if( loader == null ) {
      loader = new DefaultLoader(null);
    }
    Profile resu = null;

    try {
      ObjectInputStreamWithLoader oins = 
        new ObjectInputStreamWithLoader(serProfile, loader);

      resu = (Profile)oins.readObject();

      oins.close();
    } 
    catch( IOException ex ) {
      // close stream before rethrowing
      serProfile.close();
      throw ex;
    }
    catch( ClassNotFoundException ex ) {
      // close stream before rethrowing
      serProfile.close();
      throw ex;
    }

    // set loader for resolving classes for type information
    resu.setLoader(loader);
    return resu;    
  }

	/*
	 * An object input stream that resolves class definitions from a loader.
	 */
  private static class ObjectInputStreamWithLoader 
    extends ObjectInputStream {
    
    private Loader m_loader;

    public ObjectInputStreamWithLoader(InputStream in, Loader loader) 
      throws IOException, StreamCorruptedException {
      super(in);
      m_loader = loader;
    }
    
    /**
     * Resolves classes in the stream through the profile's Loader rather than the default
     * mechanism, so classes visible only to that loader can be deserialized.
     */
    protected Class resolveClass(ObjectStreamClass classDesc) 
      throws IOException, ClassNotFoundException {

      String classname = classDesc.getName();

      // Array descriptors start with '[' and are left to the default resolution, which the
      // Loader's loadClass is not relied on to handle.
      if( classname.startsWith("[") ) {
        // array classes are resolved by the default mechanism
        return super.resolveClass(classDesc);
      }
      else {
        return m_loader.loadClass(classname);
      }
    }
  }
}
