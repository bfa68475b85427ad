/*
 * Records what a translated JSP page depends on, namely included files with their timestamps and
 * bean class names, and reports them back as key enumerations or an array snapshot.
 */
package oracle.jsp.parse;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A class that represents the dependencies of a converted JSP page to a Java class.
 */

public class Jsp2JavaDependency implements Serializable {
  
  protected Hashtable includedFiles = new Hashtable();
  protected Hashtable beanClasses   = new Hashtable();
  
  public void addIncludedFile(String fileName, long timestamp) {
    // Adding the same name again replaces its timestamp, so each file appears once with the last
    // value added.
    includedFiles.put(fileName, new Long(timestamp));
  }
    
  public void addBeanClass(String className) {
    // Key and value are the same name, so the table acts as a set of class names.
    beanClasses.put(className, className);
  }

  public Enumeration getIncludeDependents() {
    return includedFiles.keys();
  }

  public DependencyFile[] getIncludeDependencyInfo() {
    int numElems = includedFiles.size();
    
    DependencyFile dependencies[] = new DependencyFile[numElems];
    int pos = 0;
    Enumeration e = includedFiles.keys();    
    // Array order follows Hashtable enumeration order, which is unspecified.
    while (e.hasMoreElements()) {
        DependencyFile element = new DependencyFile();
        element.fileName = (String)e.nextElement();
        element.lastModified = (Long)includedFiles.get(element.fileName);	
        dependencies[pos++] = element;
    }
    return dependencies;      
  }

  public Enumeration getBeanDependents() {
    return beanClasses.keys();
  }
}
