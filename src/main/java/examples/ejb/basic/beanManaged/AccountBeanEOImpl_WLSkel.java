/*
 * Handles incoming remote calls on an Account bean object. The runtime passes invoke an operation
 * number with request and response streams. For that number, invoke reads any arguments from the
 * request, calls the matching method on the target implementation and writes the result to the
 * response. Numbers 0 to 10 cover the Account methods and the EJBObject context and home
 * accessors, and any other number is rejected. The Class objects needed for marshalling are looked
 * up on first use through classForName and kept in shared static fields.
 */
package examples.ejb.basic.beanManaged;

import weblogic.ejb.extensions.EJBContext;
import weblogic.rmi.MarshalException;
import weblogic.rmi.UnmarshalException;
import weblogic.rmi.extensions.IncomingRequest;
import weblogic.rmi.extensions.OutgoingResponse;
import weblogic.rmi.extensions.ServerObjectReference;
import weblogic.rmi.extensions.Skeleton;
import weblogic.rmi.extensions.WRMIInputStream;
import weblogic.rmi.extensions.WRMIOutputStream;

public final class AccountBeanEOImpl_WLSkel extends Skeleton {

    // Switch for tracing invoked methods
    private static final boolean verbose_methods = false;

    // WebLogic template version is 4
    static final int WEBLOGIC_TEMPLATE_VERSION =  4;

    
    protected final int get_weblogic_template_version() {
      return WEBLOGIC_TEMPLATE_VERSION;
    }

   
    /**
     * Execute the specified method on the server object, reading the
     * arguments from the incoming request and writing the result
     * into the outgoing response
     */
    public OutgoingResponse invoke( ServerObjectReference objectReference,
		 int operationID, IncomingRequest request, OutgoingResponse response)
       throws Throwable
    {
	  // Each case follows the same steps: read the arguments, call the implementation, then write
	  // the return value. An I/O failure while reading becomes an UnmarshalException and one while
	  // writing becomes a MarshalException, so the two failure points stay distinguishable.
	  switch (operationID) {
	    case 0: { // Account.isIdentical(object)
		  boolean return_ = false;
		  javax.ejb.EJBObject arg = null;
		  
			  // unmarshal the arguments;
		 	  try {
		 	      // The Class for EJBObject is looked up only while ejbObjectClass is null; the
		 	      // assignment inside the conditional fills that cache, so later calls reuse it.
		 	      arg = (javax.ejb.EJBObject) ((WRMIInputStream) request).readObject( ejbObjectClass == null ? ejbObjectClass = classForName("javax.ejb.EJBObject") : ejbObjectClass);
			  }
		      catch (java.io.IOException e) {
		          throw new UnmarshalException( "error unmarshalling arguments", e);
		      }
		      catch (ClassNotFoundException e) {
		          throw new UnmarshalException( "error unmarshalling arguments", e);
		      }
		  // The bean call sits outside both try blocks, so an exception thrown by the bean itself
		  // leaves invoke unchanged (it declares throws Throwable) instead of being wrapped as a
		  // marshalling error.
		  return_ = 
                 ((Account)objectReference.getImplementation()).isIdentical(arg); 
		  
		  try {
		  ((WRMIOutputStream) response).writeBoolean( return_);
		  }
		  catch (java.io.IOException e) {
		      throw new MarshalException( "error marshalling return", e);
		  }
	      break;
		}
	    case 1: { // Account.getPrimaryKey()
		  java.lang.Object return_ = null;
		  
		     // NO ARGUMENTS
		  return_ = 
                 ((Account)objectReference.getImplementation()).getPrimaryKey(); 
		  
		  try {
		  ((WRMIOutputStream) response).writeObject( return_, objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass);
		  }
		  catch (java.io.IOException e) {
		      throw new MarshalException( "error marshalling return", e);
		  }
	      break;
		}
	    case 2: { // Account.balance()
		  double return_ = 0;
		  
		     // NO ARGUMENTS
		  return_ = 
                 ((Account)objectReference.getImplementation()).balance(); 
		  
		  try {
		  ((WRMIOutputStream) response).writeDouble( return_);
		  }
		  catch (java.io.IOException e) {
		      throw new MarshalException( "error marshalling return", e);
		  }
	      break;
		}
	    case 3: { // Account.deposit(double)
		  double return_ = 0;
		  double arg = 0;
		  
			  // unmarshal the arguments;
		 	  try {
		 	 		 		 // A primitive double needs no Class lookup, so only IOException can
		 	 		 		 // arise here, and there is no ClassNotFoundException handler.
		 	 		 		 arg = ((WRMIInputStream) request).readDouble();
			  }
		      catch (java.io.IOException e) {
		          throw new UnmarshalException( "error unmarshalling arguments", e);
		      }
		  return_ = 
                 ((Account)objectReference.getImplementation()).deposit(arg); 
		  
		  try {
		  ((WRMIOutputStream) response).writeDouble( return_);
		  }
		  catch (java.io.IOException e) {
		      throw new MarshalException( "error marshalling return", e);
		  }
	      break;
		}
	    case 4: { // Account.withdraw(double)
		  double return_ = 0;
		  double arg = 0;
		  
			  // unmarshal the arguments;
		 	  try {
		 	 		 		 arg = ((WRMIInputStream) request).readDouble();
			  }
		      catch (java.io.IOException e) {
		          throw new UnmarshalException( "error unmarshalling arguments", e);
		      }
		  return_ = 
                 ((Account)objectReference.getImplementation()).withdraw(arg); 
		  
		  try {
		  ((WRMIOutputStream) response).writeDouble( return_);
		  }
		  catch (java.io.IOException e) {
		      throw new MarshalException( "error marshalling return", e);
		  }
	      break;
		}
	    case 5: { // Account.getEJBHome()
		  javax.ejb.EJBHome return_ = null;
		  
		     // NO ARGUMENTS
		  return_ = 
                 ((Account)objectReference.getImplementation()).getEJBHome(); 
		  
		  try {
		  ((WRMIOutputStream) response).writeObject( return_, ejbHomeClass == null ? ejbHomeClass = classForName("javax.ejb.EJBHome") : ejbHomeClass);
		  }
		  catch (java.io.IOException e) {
		      throw new MarshalException( "error marshalling return", e);
		  }
	      break;
		}
	    case 6: { // Account.getHandle()
		  javax.ejb.Handle return_ = null;
		  
		     // NO ARGUMENTS
		  return_ = 
                 ((Account)objectReference.getImplementation()).getHandle(); 
		  
		  try {
		  ((WRMIOutputStream) response).writeObject( return_, handleClass == null ? handleClass = classForName("javax.ejb.Handle") : handleClass);
		  }
		  catch (java.io.IOException e) {
		      throw new MarshalException( "error marshalling return", e);
		  }
	      break;
		}
	    case 7: { // weblogic.ejb.extensions.EJBObject.getEJBContext()
		  EJBContext return_ = null;
		  
		     // NO ARGUMENTS
		  return_ = 
                 ((weblogic.ejb.extensions.EJBObject)objectReference.getImplementation()).getEJBContext(); 
		  
		  try {
		  ((WRMIOutputStream) response).writeObject( return_, weblogicEjbContextClass == null ? weblogicEjbContextClass = classForName("weblogic.ejb.extensions.EJBContext") : weblogicEjbContextClass);
		  }
		  catch (java.io.IOException e) {
		      throw new MarshalException( "error marshalling return", e);
		  }
	      break;
		}
	    // remove returns nothing, so no result is written and the response goes back with nothing
	    // added.
	    case 8: { // Account.remove()
		  
		     // NO ARGUMENTS
		 ((Account)objectReference.getImplementation()).remove(); 
		  
		  
	      break;
		}
	    case 9: { // weblogic.ejb.extensions.EJBObject.setEJBContext(javax.ejb.EJBContext)
		  javax.ejb.EJBContext arg = null;
		  
			  // unmarshal the arguments;
		 	  try {
		 	      // A ClassNotFoundException from reading the argument is reported the same way as
		 	      // an I/O failure, as an UnmarshalException.
		 	      arg = (javax.ejb.EJBContext) ((WRMIInputStream) request).readObject( ejbContextClass == null ? ejbContextClass = classForName("javax.ejb.EJBContext") : ejbContextClass);
			  }
		      catch (java.io.IOException e) {
		          throw new UnmarshalException( "error unmarshalling arguments", e);
		      }
		      catch (ClassNotFoundException e) {
		          throw new UnmarshalException( "error unmarshalling arguments", e);
		      }
		 ((weblogic.ejb.extensions.EJBObject)objectReference.getImplementation()).setEJBContext(arg); 
		  
		  
	      break;
		}
	    case 10: { // weblogic.ejb.extensions.EJBObject.setEJBHome(EJBHome)
		  javax.ejb.EJBHome arg = null;
		  
			  // unmarshal the arguments;
		 	  try {
		 	      // This shares the ejbHomeClass cache with case 5, so whichever of the two runs
		 	      // first does the lookup.
		 	      arg = (javax.ejb.EJBHome) ((WRMIInputStream) request).readObject( ejbHomeClass == null ? ejbHomeClass = classForName("javax.ejb.EJBHome") : ejbHomeClass);
			  }
		      catch (java.io.IOException e) {
		          throw new UnmarshalException( "error unmarshalling arguments", e);
		      }
		      catch (ClassNotFoundException e) {
		          throw new UnmarshalException( "error unmarshalling arguments", e);
		      }
		 ((weblogic.ejb.extensions.EJBObject)objectReference.getImplementation()).setEJBHome(arg); 
		  
		  
	      break;
		}
	    default:
          // Any operation number outside 0 to 10 ends here, and the number is reported through
          // methodInfo in the message.
          throw new UnmarshalException("Method identifier [" + methodInfo(operationID) + "] out of range");
		}
      // The response object that was passed in is returned, now holding any result the case wrote.
      return response;
    }

    /**
     * A missing class is turned into NoClassDefFoundError, which is unchecked, so the lazy lookups
     * inside the conditional expressions need no try block of their own.
     */
    static Class classForName( String s) {
         try {
            return Class.forName(s);
          } catch (ClassNotFoundException e) {
              throw new NoClassDefFoundError( e.getMessage());
            }
    }
    
    /**
     * These are lazily filled caches for the Class objects passed to readObject and writeObject;
     * null means the class has not been looked up yet.
     */
    static Class ejbObjectClass;
    static Class objectClass;;
    static Class ejbHomeClass;;
    static Class handleClass;;
    static Class weblogicEjbContextClass;;
    static Class ejbContextClass;;
}
