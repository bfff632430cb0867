/*
 * Runs file, system-property and class-path resource access inside AccessController.doPrivileged,
 * so callers without those permissions can use them when this class's protection domain holds
 * them. Each helper wraps one operation in an anonymous action and passes the context stored in
 * acc. A FileNotFoundException wrapped in PrivilegedActionException is unwrapped and rethrown as
 * itself.
 */
package com.brinofen.hctp.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public class PermissionUtils {
    /**
     * Captured once, when the class is initialised, from whatever code triggers loading. Every
     * later call is limited to permissions present both in this context and in this class's
     * domain.
     */
    private static AccessControlContext acc = AccessController.getContext();
    
    public static FileInputStream getFileInputStream(final File file)throws  FileNotFoundException{
        try {
            return (FileInputStream)AccessController.doPrivileged(new PrivilegedExceptionAction(){
                public Object run()throws FileNotFoundException{
                    FileInputStream os = new FileInputStream(file);
                    return os;
                } 
             },acc);
        } catch (PrivilegedActionException e) {
             e.printStackTrace();
             // run declares only FileNotFoundException, so the wrapped checked exception is always
             // that type; unchecked exceptions such as SecurityException pass by this catch.
             throw (FileNotFoundException) e.getException();
        }
     }

    public static String getSystemProperty(final String key){
        try {
            return (String)AccessController.doPrivileged(new PrivilegedExceptionAction(){
                public Object run()throws FileNotFoundException{
                    return System.getProperty(key);
                } 
             },acc);
        } catch (PrivilegedActionException e) {
             e.printStackTrace();
             // Null here means the lookup failed; System.getProperty also returns null for an
             // unset key, so callers cannot tell the two apart.
             return null;
        }
     }
    
    public static FileOutputStream getFileOutputStream(final File file)throws FileNotFoundException{
       try {
            return (FileOutputStream)AccessController.doPrivileged(new PrivilegedExceptionAction(){
                public Object run()throws FileNotFoundException{
                    FileOutputStream os = new FileOutputStream(file);
                    return os;
                } 
             },acc);
        } catch (PrivilegedActionException e) {
             e.printStackTrace();
             throw (FileNotFoundException) e.getException();
        }
    }
    
    public static FileOutputStream getFileOutputStream(final File file,final boolean append)throws FileNotFoundException{
        try {
             return (FileOutputStream)AccessController.doPrivileged(new PrivilegedExceptionAction(){
                 public Object run()throws FileNotFoundException{
                     // With append true, writes go to the end of an existing file instead of
                     // truncating it.
                     FileOutputStream os = new FileOutputStream(file,append);
                     return os;
                 } 
              },acc);
         } catch (PrivilegedActionException e) {
              e.printStackTrace();
              throw (FileNotFoundException) e.getException();
         }
    }
    
    public static long getFileLastModified(final File file){
    	return ((Long)AccessController.doPrivileged(new PrivilegedAction(){
    		public Object run(){
    			// File.lastModified returns 0 for a missing file, so 0 serves as the not-found
    			// value.
    			return new Long(file.lastModified());
    		}
    	},acc)).longValue();
    }
    
    public static InputStream getResouceAsStream(final String name) {
        return (InputStream)
            AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    // Looked up through this class's loader, so name is a class-path path without
                    // a leading slash; the result is null if there is no such resource.
                    return PermissionUtils.class.getClassLoader().getResourceAsStream(name);
                }
            }, acc);
    }
    
    public static boolean fileIsExist(final File file){
        return ((Boolean)AccessController.doPrivileged(new PrivilegedAction(){
             public Object run(){ 
                  // A directory or missing path yields false; for a regular file, exists then
                  // returns true.
                  if(!file.isFile())return Boolean.FALSE;
                  else return new Boolean(file.exists());
             }
        },acc)).booleanValue();
    }
    
    public static void mkdirs(final File file){
        AccessController.doPrivileged(new PrivilegedAction(){
             public Object run(){
                  // The boolean result is ignored, so a failure to create the directories is not
                  // reported.
                  file.mkdirs();
                  return null;
             }
        },acc);
    }
}
