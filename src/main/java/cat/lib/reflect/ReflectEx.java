package cat.lib.reflect;

import cat.lib.errors.ErrorEx;
import cat.lib.math.IntegerEx;
import cat.lib.utils.SetUtils;
import cat.lib.utils.StringToNumber;
import cat.lib.utils.StringUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

/**
 * <p>Title: CatLib</p>
 *
 * <p>Description: Librerías avanzadas de comprobación de reflexión</p>
 *  */

public class ReflectEx {

  /**
   * Returned instead of null when an invoked method is declared void. Callers can then tell "ran a
   * void method" from "returned null".
   */
  final class ExpressionVoid {
    protected ExpressionVoid() {
    }
    public String toString(){
      return "void";
    }
  }

  /**
   * Parse state of one subexpression. cast holds the type name between parentheses, body holds the
   * name or literal, and paramsList holds the already evaluated arguments or indices. dataSource
   * is the object the body applies to.
   */
  final class ExpressionData {
    protected Object dataSource = null;
    protected boolean onCast = false;
    protected boolean onBody = false;
    protected boolean onParams = false;
    protected StringBuilder body = new StringBuilder();
    protected StringBuilder cast = new StringBuilder();
    protected Vector paramsList = new Vector();
    protected int bodyType = ReflectEx.IS_UNKNOW;

    protected ExpressionData(Object dataSource) {
      initData(dataSource);
    }

    /**
     * Full reset. '.' reuses the frame with the previous result as its new dataSource.
     */
    protected void initData(Object dataSource) {
      this.dataSource = dataSource;
      onCast = false;
      onBody = false;
      onParams = false;
      body = new StringBuilder();
      cast = new StringBuilder();
      paramsList = new Vector();
      bodyType = ReflectEx.IS_UNKNOW;
    }

    protected boolean isUnknow() {
      return bodyType == ReflectEx.IS_UNKNOW;
    }

    protected boolean isMethod() {
      return bodyType == ReflectEx.IS_METHOD;
    }

    protected boolean isAttribute() {
      return bodyType == ReflectEx.IS_ATTRIBUTE;
    }

    protected boolean isArray() {
      return bodyType == ReflectEx.IS_ARRAY;
    }

    protected boolean isString() {
      return bodyType == ReflectEx.IS_STRING;
    }

    protected boolean isCharacter() {
      return bodyType == ReflectEx.IS_CHARACTER;
    }

    protected boolean isInteger() {
      return bodyType == ReflectEx.IS_INTEGER;
    }

    protected boolean isDouble() {
      return bodyType == ReflectEx.IS_DOUBLE;
    }

    protected boolean isBoolean() {
      return bodyType == ReflectEx.IS_BOOLEAN;
    }

  }

  protected final static int IS_UNKNOW = 0;
  protected final static int IS_ATTRIBUTE = 1;
  protected final static int IS_METHOD = 2;
  protected final static int IS_STRING = 3;
  protected final static int IS_CHARACTER = 4;
  protected final static int IS_INTEGER = 5;
  protected final static int IS_DOUBLE = 6;
  protected final static int IS_BOOLEAN = 7;
  protected final static int IS_ARRAY = 8;



  /**
   * List of references used techniques reflex
   */
  private Map classesList = null;

  public ReflectEx() {
  }

  /**
   * Runtime classes of the arguments, used to build an exact lookup key. A null argument becomes
   * Object.class, so it only matches a parameter declared as Object. A null array yields no
   * classes, which matches "name()".
   */
  private Class[] getObjectClass(Object[] objects) {
    Class[] reVal;
    if (objects != null) {
      reVal = new Class[objects.length];
      for (int i = 0; i < objects.length; i++) {
        if (objects[i] != null) {
          reVal[i] = objects[i].getClass();
        }
        else {
          reVal[i] = Object.class;
        }
      }
    }
    else {
      reVal = new Class[0];
    }
    return reVal;
  }

  /**
   * Walks from the given class up through every superclass to Object, but not through interfaces.
   * The class is handled before its superclass and an entry already there is kept, so a subclass
   * entry hides a superclass entry with the same key. Field keys have no parentheses and method
   * keys always do, so the two never collide.
   */
  private void addMethodsAndFields(Map map, Class actualClass) {
    /** List of Method and Attributes used techniques reflex */
    Method[] methods;
    Field[] fields;
    while (actualClass != null) {
      methods = actualClass.getDeclaredMethods();
      for (int i = 0; i < methods.length; i++) {
        // Keyed by name plus parameter types. A no-arg method is keyed "name()" because its
        // parameter array is empty, not null.
        map.putIfAbsent(
            getSignature(methods[i].getName(),
                         methods[i].getParameterTypes()), methods[i]);
      }
      fields = actualClass.getDeclaredFields();
      for (int i = 0; i < fields.length; i++) {
        map.putIfAbsent(getSignature(fields[i].getName(), null), fields[i]);
      }
      actualClass = actualClass.getSuperclass();
    }
  }

  /**
   * Members are collected once per class name and cached in this instance. Later lookups reuse the
   * same map.
   */
  private Map addClass(Class classType) {
    if (this.classesList == null) {
      this.classesList = new HashMap();
    }
    Map map = (Map) classesList.get(classType.getName());
    if (map == null) {
      map = new HashMap();
      this.classesList.put(classType.getName(), map);
      addMethodsAndFields(map, classType);
    }
    return map;
  }

  /** Returns the name of the wrapper class of a primitive type */
  public String getWrapperName(Class classType) {
    if (classType == Boolean.TYPE) {
      classType = Boolean.class;
    }
    else
    if (classType == Byte.TYPE) {
      classType = Byte.class;
    }
    else
    if (classType == Character.TYPE) {
      classType = Character.class;
    }
    else
    if (classType == Short.TYPE) {
      classType = Short.class;
    }
    else
    if (classType == Integer.TYPE) {
      classType = Integer.class;
    }
    else
    if (classType == Long.TYPE) {
      classType = Long.class;
    }
    else
    if (classType == Float.TYPE) {
      classType = Float.class;
    }
    else
    if (classType == Double.TYPE) {
      classType = Double.class;
    }
    return classType.getName();
  }

  /**
   * A null params array gives the bare name, which is the key used for fields. An empty array adds
   * "()".
   */
  public String getSignature(String methodName, Class[] params) {
    if (params != null) {
      Class classTemp;
      String className;
      String signature = "";
      for (int i = 0; i < params.length; i++) {
        classTemp = params[i];
        className = classTemp.getName();
        // Primitive parameters are keyed by wrapper name. Boxed runtime arguments from
        // getObjectClass then match, e.g. an Integer argument finds a method taking int.
        if (classTemp.isPrimitive()) {
          className = getWrapperName(classTemp);
        }
        signature = StringUtils.concat(signature, ",", className);
      }
      methodName += "(" + signature + ")";
    }
    return methodName;
  }

  public String getSignature(String methodName, Object[] params) {
    if (params != null) {
      Object paramTemp;
      String className;
      String signature = "";
      for (int i = 0; i < params.length; i++) {
        paramTemp = params[i];
        // Uses runtime classes with null shown as java.lang.Object, so the key matches what the
        // name-based executeMethod looked up.
        className = paramTemp != null ? paramTemp.getClass().getName() :
            Object.class.
            getName();
        signature = StringUtils.concat(signature, ",", className);
      }
      methodName += "(" + signature + ")";
    }
    return methodName;
  }

  public Field getField(Class classType, String fieldName,
                        boolean searchInherits) {
    Map map = addClass(classType);
    return (Field) SetUtils.
        getMapValue(getSignature(fieldName, (Class[]) null), map,
                    searchInherits);
  }

  public Method getMethod(Class classType, String methodName, Class[] params,
                          boolean searchInherits) {
    Map map = addClass(classType);
    return (Method) SetUtils.
        getMapValue(getSignature(methodName, params), map, searchInherits);
  }

  public Map getMethods(Class clase){
    Map map = addClass(clase);
    // A new map filtered to methods and keyed by signature. Changing it does not touch the cache.
    Map reVal = new HashMap();
    Map.Entry elem;
    Object key;
    Object value;
    Iterator iterator = map.entrySet().iterator();
    while(iterator.hasNext()){
      elem = (Map.Entry)iterator.next();
      key = elem.getKey();
      value = elem.getValue();
      if (value instanceof Method) {
        reVal.put(key, (Method)value);
      }
    }

    return reVal;
  }


  public Map getFields(Class clase){
    Map map = addClass(clase);
    Map reVal = new HashMap();
    Map.Entry elem;
    Object key;
    Object value;
    Iterator iterator = map.entrySet().iterator();
    while(iterator.hasNext()){
      elem = (Map.Entry)iterator.next();
      key = elem.getKey();
      value = elem.getValue();
      if (value instanceof Field) {
        reVal.put(key, (Field)value);
      }
    }

    return reVal;
  }


  public Method getMethod(Class classType, String methodName, Class[] params) {
    return getMethod(classType, methodName, params, true);
  }

  /**
   * Only public constructors are searched. Each parameter class must be identical, with no boxing
   * or subtype match. params must not be null. The first match is returned, or null if none
   * matches.
   */
  public Constructor getConstructor(Class classType,Class params[]){
    Class[] classes;
    Constructor constructor=null;
    Constructor[] constructors=classType.getConstructors();
    for(int i=0;constructor==null && i<constructors.length;i++){
      classes=constructors[i].getParameterTypes();
      if(classes.length==params.length){
        boolean isCompatible=true;
        for(int j=0;isCompatible==true && j<classes.length;j++){
          if(classes[j]!=params[j]){
            isCompatible=false;
          }
        }
        if(isCompatible){
          constructor=constructors[i];
        }
      }
    }
    return constructor;
  }

  public Object getCamelCaseAttribute(Object objetoPadre, String name,
                                      Object parametros[],
                                      ErrorEx error) {

    //Se completa el nombre del método para que siga la codificación "camel case"
    if (!StringUtils.copy(name, 0, 3).equalsIgnoreCase("get")) {
      // A name that already starts with "get" in any case is left as is. "name" becomes "getName",
      // but "getaway" is not prefixed.
      name = StringUtils.firstCharToUpperCase(name, (byte) 0);
      name = "get" + name;
    }
    return executeMethod(objetoPadre, name, parametros, error);
  }


  public void setCamelCaseAttribute(Object objetoPadre, String name,
                                    Object parametros[],
                                    ErrorEx error) {

    //Se completa el nombre del método para que siga la codificación "camel case"
    if (!StringUtils.copy(name, 0, 3).equalsIgnoreCase("set")) {
      name = StringUtils.firstCharToUpperCase(name, (byte) 0);
      name = "set" + name;
    }
    executeMethod(objetoPadre, name, parametros, error);
  }

  /**
   * Evaluates a finished subexpression, pops its frame and hands the value to the frame below as
   * one more parameter. With no frame below, the value is wrapped in a fresh root frame so a
   * following '.' can keep navigating from it.
   */
  private ExpressionData closedExpression(Stack stackDataExpresion,
                                          ExpressionData dataExpression,
                                          DataSourceProvider dataSourceProvider,
                                          String expression, char charCurrent,
                                          ErrorEx error) {
    // buscando en la pila anterior la expresión anterior..

    // El valor ya está expandido
    Object newDataExpression = execute(dataSourceProvider, dataExpression, error);
    if (!stackDataExpresion.empty()) {
      stackDataExpresion.pop();
    }
    else { // La pila no tiene a nadie más...
      error.setError("EXPRESSION_ERROR",
                     "DESCRIPTION: Sentencia incompleta",
                     "EXPRESSION: " + expression);
    }

    // Añadiendo resultado al anterior (si existe) o lo mantiene así...
    if (!stackDataExpresion.empty()) {
      dataExpression = (ExpressionData) stackDataExpresion.peek();

      // The value is added even when the parent is not collecting parameters. The error set below
      // then stops the scan.
      dataExpression.paramsList.add(newDataExpression);
      if (!dataExpression.onParams) {
        error.setError("EXPRESSION_ERROR",
                       "DESCRIPTION: No se esperaba el caracter '" +
                       charCurrent + "'",
                       "EXPRESSION: " + expression);
      }
    }
    else {
      dataExpression = new ExpressionData(newDataExpression);
      stackDataExpresion.push(dataExpression);
    }
    return dataExpression;
  }

  /**
   * Scans the expression one character at a time, keeping a stack with one frame per open call or
   * index. The index is advanced in place so the caller sees where parsing stopped.
   */
  private Object interpretExpression(Object dataSource,
                                     DataSourceProvider dataSourceProvider,
                                     String expression, IntegerEx index,
                                     ErrorEx error) {

    ExpressionData data = new ExpressionData(dataSource);
    if (expression != null) {

      char charCurrent;
      char charNext;
      boolean charIsValid;
      boolean exit;
      boolean stringOpened;
      boolean charSlash;
      char literalBorderChar=0;

      Stack stackDataExpresion = new Stack();
      stackDataExpresion.push(data);
      exit = false;
      stringOpened = false;
      charSlash = false;
      int arrayLevel=0;

      // The scan stops at the first recorded error, so later characters are never examined.
      while (index.getValue() < expression.length() && error.getError() == null &&
             exit == false) {
        charCurrent = expression.charAt(index.getValue());
        charNext = index.getValue() + 1 < expression.length() ?
            expression.charAt(index.getValue() + 1) : 0;

        charIsValid = false;

        if (stringOpened == false) {
          if (charCurrent == '"') {
            charIsValid = false;
            data.bodyType = IS_STRING;
            literalBorderChar = charCurrent;
            stringOpened = true;
          }
          else
          if (charCurrent == '\'') {
            charIsValid = false;
            data.bodyType = IS_CHARACTER;
            literalBorderChar = charCurrent;
            stringOpened = true;
          }
          else
          if (charCurrent == ' ') {
            // Spaces outside literals are dropped, not treated as separators. "get Name" reads as
            // "getName".
            charIsValid = false;
          }
          else
          if (charCurrent == ']') {
            if (data.body.length() == 0) {
              error.setError("EXPRESSION_ERROR",
                             "DESCRIPTION: No se esperaba el caracter '" +
                             charCurrent + "'",
                             "EXPRESSION: " + expression);
            }
            data = closedExpression(stackDataExpresion, data, dataSourceProvider, expression, charCurrent, error);
            arrayLevel--;
            charIsValid = false;
          }
          else
          if (charCurrent == '.') {
            charIsValid = false;
            // A '.' after digits continues a number: "3.5" becomes a double. Anywhere else it is
            // member access on the value built so far.
            if (data.onBody && data.bodyType == IS_INTEGER) {
              // Continuando con un número que continua.
              data.bodyType = IS_DOUBLE;
              charIsValid = true;
            }else{
              // Nos están pidiendo que hagamos sobre un objeto lo que
              // especifique...
              if (data.body.length() > 0) {
                // The segment read so far is evaluated and becomes the target of the next segment.
                // If the body is empty, as right after a closed call, the frame already holds that
                // value as its dataSource.
                data.initData(execute(dataSourceProvider, data, error));
              }

              if (data.dataSource == null) {
                error.setError("EXECUTE_ERROR", "DESCRIPTION: Null pointer exception", "EXPRESSION: " +
                               expression);
              }
            }
          }
          else
          if (charCurrent == '(') {
            charIsValid = false;
            // A cast opens only before anything is read in a frame that still holds the root data
            // source (null with a provider).
            if (data.onCast == false && data.onBody == false && data.dataSource == dataSource) {
              // Caso de cast $Object.(int)Attribute
              data.onCast = true;
            }
            else
              if (data.onBody) {
                // Caso de parametros $Object.Attribute(params,(params1))
                data.onParams = true;
                // Turns the current frame into a method call and pushes a child frame for its
                // first argument. The child starts from the outer dataSource, not from the object
                // being called, so arguments are resolved against the expression's root.
                data.bodyType = IS_METHOD;
                data = new ExpressionData(dataSource);
                // Está abriendo un parentesis??
                stackDataExpresion.push(data);
              }
              else
                error.setError("EXPRESSION_ERROR",
                               "DESCRIPTION: No se esperaba el caracter '" +
                               charCurrent + "'",
                               "EXPRESSION: " + expression);
          }
          else
          if (charCurrent == ',') {
            charIsValid = false;
            // The previous argument was already closed by the lookahead, so this is the call
            // frame. A new sibling frame is pushed for the next argument.
            if (data.onParams) {
              data = new ExpressionData(dataSource);
              stackDataExpresion.push(data);
            }
            else {
              error.setError("EXPRESSION_ERROR",
                             "DESCRIPTION: No se esperaba el caracter '" +
                             charCurrent + "'",
                             "EXPRESSION: " + expression);
            }
          }
          else
          if (charCurrent == '[') {
            charIsValid = false;
            arrayLevel++;
            // arrayLevel has already been raised even when this '[' is rejected.
            if (data.onBody == false) {
              error.setError("EXPRESSION_ERROR",
                             "DESCRIPTION: No se esperaba el caracter '" +
                             charCurrent + "'",
                             "EXPRESSION: " + expression);
            }else{
              // Caso de parametros $Object.Attribute
              data.onParams = true;
              data.bodyType = IS_ARRAY;
              data = new ExpressionData(dataSource);
              // Está abriendo un parentesis??
              stackDataExpresion.push(data);
            }
          }
          else
          if (charCurrent == ')') {
            charIsValid = false;
            // Inside a cast, ')' only ends the type name. Otherwise it closes the current call.
            if (data.onCast) {
              if (data.cast.length() > 0) {
                data.onCast = false;
              }
              else {
                error.setError("EXPRESSION_ERROR",
                               "No se ha indicado el tipo al que debe encapsularse el resultado')'",
                               "EXPRESSION: " + expression);

              }
            }
            else {
              if (data.body.length() == 0) {
                error.setError("EXPRESSION_ERROR",
                               "DESCRIPTION: No se esperaba el caracter '" +
                               charCurrent + "'",
                               "EXPRESSION: " + expression);
              }
              data = closedExpression(stackDataExpresion, data, dataSourceProvider, expression, charCurrent,
                                       error);
            }
          }
          else {
            charIsValid = false;
            if (data.onCast == false) {
              if (data.onBody == false) {
                // El primer carácter determina si es un atributo o un número
                data.onBody = true;
                // The first character fixes the kind of body: a letter, '$' or '_' starts a name;
                // a digit, '+' or '-' starts a number. Later characters are appended without
                // further checks.
                if (charCurrent >= 'a' && charCurrent <= 'z' ||
                    charCurrent >= 'A' && charCurrent <= 'Z' ||
                    charCurrent == '$' || charCurrent == '_') {
                  data.bodyType = IS_ATTRIBUTE;
                }
                else
                if (charCurrent >= '0' && charCurrent <= '9' ||
                    charCurrent == '+' || charCurrent == '-') {
                  data.bodyType = IS_INTEGER;
                }
                else {
                  error.setError("EXPRESSION_ERROR",
                                 "DESCRIPTION: El caracter '" + charCurrent +
                                 "' no es v\u00e1lido en estas posici\u00f3n",
                                 "EXPRESSION: " + expression);
                }
              }
              data.body.append(charCurrent);
            }
            else {
              data.cast.append(charCurrent);
            }
          }

          // A ']' with no '[' opened in this scan ends it. Because index.inc() still runs, the
          // shared index is left pointing at that ']', so a caller can resume from there.
          if(charNext==']' && arrayLevel==0){
            exit = true;
          }
        }
        else {
          // Literal de carácteres
          if (charCurrent == '\\' && charSlash == false) {
            // Inside a literal a backslash takes the next character as is, with no escape
            // translation. Only the quote that opened the literal closes it, so a ' inside "..."
            // is plain text.
            charSlash = true;
            charIsValid = false;
          }
          else
          if ( (charCurrent == literalBorderChar) && charSlash == false) {
            charIsValid = false;
            stringOpened = false;
          }
          else {
            charSlash = false;
            charIsValid = true;
          }
        }

        if (charIsValid == true) {
          // Outside a body and a literal, an accepted character is only legal as part of a cast
          // name.
          if (data.onBody == false && stringOpened == false) {
            if (data.onCast) {
              data.cast.append(StringUtils.toLowerCase(charCurrent));
            }
            else {
              error.setError("EXPRESSION_ERROR",
                             "DESCRIPTION: El caracter '" + charCurrent +
                             "' no es v\u00e1lido en estas posici\u00f3n",
                             "EXPRESSION: " + expression);
            }
          }
          else {
            data.body.append(charCurrent);
          }
        }
        // Lookahead step: the argument being read is closed before the ')' or ',' is consumed. By
        // the time that character is handled, the current frame is the enclosing call. Method
        // frames are skipped here because their own ')' closes them, and so is a ')' or ',' inside
        // a literal.
        if (data.onCast == false && stringOpened == false && (charNext == ')' || charNext == ',')) {
          // An argument frame that never received a body, as in "f()", is dropped instead of
          // evaluated. The call therefore gets an empty parameter list, not a null argument.
          if (data.isUnknow()) {
            if (!stackDataExpresion.empty()) {
              stackDataExpresion.pop();
            }
            else { // La pila no tiene a nadie más...
              error.setError("EXPRESSION_ERROR",
                             "DESCRIPTION: Sentencia incompleta",
                             "EXPRESSION: " + expression);
            }
            if (!stackDataExpresion.empty()) {
              data = (ExpressionData) stackDataExpresion.peek();
            }else{
              error.setError("EXPRESSION_ERROR",
                             "DESCRIPTION: No se esperaba el caracter '" + charNext+"'",
                             "EXPRESSION: " + expression);
            }
          }
          if (data.isMethod() == false) {
            data = closedExpression(stackDataExpresion, data, dataSourceProvider, expression, charNext, error);
          }
        }
        index.inc();
      }

      // A name, number or literal still pending at the end is evaluated into the root frame. After
      // a final ')' the root already holds the value, so nothing more runs.
      if (data.onBody || data.isString() || data.isCharacter()) {
        data.dataSource = execute(dataSourceProvider, data, error);
      }
      //Está sobrando un elemento en la pila.
      stackDataExpresion.pop();
      // The root frame has just been removed. Any frame left over comes from an unclosed '(' or
      // '['.
      if (stringOpened) {
        error.setError("EXPRESSION_ERROR", "DESCRIPTION: Literal no terminado",
                       "EXPRESSION: " + expression);
      }
      if (!stackDataExpresion.isEmpty()) {
        error.setError("EXPRESSION_ERROR",
                       "DESCRIPTION: Sentencia incompleta",
                       "EXPRESSION: " + expression);

      }
    } // if expression != null
    // With a null expression the given dataSource is returned unchanged. After an error the value
    // may be partial or null.
    return data.dataSource;
  }

  /**
   * Evalúa el cuerpo de una expresión y le aplica el cast indicado.
   * @param dataSourceProvider Definición de las fuentes de datos durante la ejecución.
   * @param dataExpression Expresión a evaluar.
   * @param error Objeto en el que se almacenará los errores (si los hubiera) durante el proceso.
   *
   * @return Devuelve el valor resultante de la expresión.
   */

  private Object execute(DataSourceProvider dataSourceProvider,
                         ExpressionData dataExpression, ErrorEx error) {
    //Expandiendo...
    Object newDataExpression = null;

    // A string literal may be empty and still evaluates, to "". Any other empty body yields null.
    if (dataExpression.body.length() >0 || dataExpression.bodyType == IS_STRING) {
      // A body reading true or false in any letter case is retyped as boolean. This happens
      // whatever type the scan gave it, including a quoted literal or a name followed by
      // arguments.
      String body = dataExpression.body.toString();
      // Nos reinventamos el body...
      if(body.equalsIgnoreCase("true") || body.equalsIgnoreCase("false")){
        dataExpression.bodyType = IS_BOOLEAN;
      }

      Object paramObjectArray[] = SetUtils.VectorToArray(dataExpression.paramsList);
      if (dataExpression.isMethod()) {
        // With no target yet, the body is first tried as a data source name. If the provider knows
        // it, that object is the value and any arguments or indices are not used. Otherwise the
        // provider's default source becomes the target.
        if (dataExpression.dataSource == null && dataSourceProvider != null) {
          dataExpression.dataSource = dataSourceProvider.getDataSource(body);
          if (dataExpression.dataSource == null) {
            dataExpression.dataSource = dataSourceProvider.getDataSource();
            newDataExpression = executeMethod(dataExpression.dataSource, body,
                                              paramObjectArray, error, true);
          }
          else {
            newDataExpression = dataExpression.dataSource;
          }
        }
        else {
          // Expression evaluation always passes true for access, so non-public members are
          // reachable from expressions.
          newDataExpression = executeMethod(dataExpression.dataSource, body,
                                            paramObjectArray, error, true);
        }
      }
      else if (dataExpression.isAttribute()) {
        if (dataExpression.dataSource == null && dataSourceProvider != null) {
          dataExpression.dataSource = dataSourceProvider.getDataSource(body);
          if (dataExpression.dataSource == null) {
            dataExpression.dataSource = dataSourceProvider.getDataSource();
            newDataExpression = getAttribute(dataExpression.dataSource, body, error, true);
          }
          else {
            newDataExpression = dataExpression.dataSource;
          }
        }
        else {
          newDataExpression = getAttribute(dataExpression.dataSource, body, error, true);
        }
      }
      else if (dataExpression.isArray()) {
        if (dataExpression.dataSource == null && dataSourceProvider != null) {
          dataExpression.dataSource = dataSourceProvider.getDataSource(body);
          if (dataExpression.dataSource == null) {
            dataExpression.dataSource = dataSourceProvider.getDataSource();
            newDataExpression = getTable(dataExpression.dataSource, body,
                                              paramObjectArray, error, true);
          }
          else {
            newDataExpression = dataExpression.dataSource;
          }
        }
        else {
          newDataExpression = getTable(dataExpression.dataSource, body, paramObjectArray, error,true);
        }

      }
      else if (dataExpression.isString()) {
        newDataExpression = body;
      }
      else if (dataExpression.isCharacter()) {
        newDataExpression = body.charAt(0);
      }
      else if (dataExpression.isInteger()) {
        newDataExpression = StringToNumber.intValue(body, 0, error);
      }
      else if (dataExpression.isDouble()) {
        newDataExpression = StringToNumber.doubleValue(body, 0.0, error);
      }
      else if (dataExpression.isBoolean()) {
        newDataExpression = StringToNumber.booleanValue(body, false, error);
      }

      // Casts work on the value's string form and are skipped for a null value. These conversions
      // take no error object, so a failed conversion cannot be recorded here; the second argument
      // is the fallback value.
      if (dataExpression.cast.length() > 0 && newDataExpression != null) {
        String temp;
        if (newDataExpression instanceof String)
          temp = (String) newDataExpression;
        else
          temp = newDataExpression.toString();
        // The cast name is compared in lower case, so (INT) and (int) behave the same. "string"
        // leaves the value as it is, without converting it to a String.
        String typeVariable = dataExpression.cast.toString().toLowerCase();
        if (typeVariable.equals("byte")) {
          newDataExpression = StringToNumber.byteValue(temp, (byte) 0);
        }
        else if (typeVariable.equals("short")) {
          newDataExpression = StringToNumber.shortValue(temp, (short) 0);
        }
        else if (typeVariable.equals("int")) {
          newDataExpression = StringToNumber.intValue(temp, 0);
        }
        else if (typeVariable.equals("integer")) {
          newDataExpression = StringToNumber.intValue(temp, 0);
        }
        else if (typeVariable.equals("long")) {
          newDataExpression = StringToNumber.longValue(temp, 0L);
        }
        else if (typeVariable.equals("float")) {
          newDataExpression = StringToNumber.floatValue(temp, 0.0F);
        }
        else if (typeVariable.equals("double")) {
          newDataExpression = StringToNumber.doubleValue(temp, 0.0);
        }
        else if (typeVariable.equals("char")) {
          newDataExpression = (char) 0;
          if (temp.length() > 0)
            newDataExpression = temp.charAt(0);
        }
        else if (typeVariable.equals("character")) {
          newDataExpression = (char) 0;
          if (temp.length() > 0)
            newDataExpression = temp.charAt(0);
        }
        else if (typeVariable.equals("boolean")) {
          newDataExpression = StringToNumber.booleanValue(temp, false);
        }
        else if (typeVariable.equals("string")) {
        }
        else {
          error.setError("CAST_ERROR",
                         "DESCRIPTION: Tipo de variable no reconocido.",
                         "VALUE: " + newDataExpression.toString(),
                         "CAST_TO: " + dataExpression.cast);
        }

      }

    }
    return newDataExpression;
  }

  /**
   * Devuelve el valor de un campo de un objeto.
   * @param dataSource Fuente de datos de la que se quiere extraer el valor de utilizando la técnica de reflection.
   * @param expression Expresión que indica la ruta al valor que se quiere obtener.
   * @param error Objeto en el que se almacenará los errores (si los hubiera) durante el proceso.
   * @return El valor del campo.
   * */
  public Object executeExpression(Object dataSource, String expression, IntegerEx index,
                                  ErrorEx error) {
    return interpretExpression(dataSource, null, expression, index, error);
  }

  /**
   * Devuelve el valor de un campo de un objeto.
   * @param dataSource Fuente de datos en la que se quiere extraer valor de utilizando la técnica de reflection.
   * @param expression Expresión que indica la ruta al valor que se quiere obtener.
   * @param error Objeto en el que se almacenará los errores (si los hubiera) durante el proceso.
   * @return El valor del campo.
   * */
  public Object executeExpression(Object dataSource, String expression,
                                  ErrorEx error) {
    return executeExpression(dataSource, expression, new IntegerEx(0), error);
  }

  /**
   * Devuelve el valor de un campo de un objeto.
   * @param dataSourceProvider Definición de las fuentes de datos durante la ejecución.
   * @param expression Expresión que indica la ruta al valor que se quiere obtener.
   * @param error Objeto en el que se almacenará los errores (si los hubiera) durante el proceso.
   * @return El valor del campo.
   * */
  public Object executeExpression(DataSourceProvider dataSourceProvider, String expression, IntegerEx index,
                                  ErrorEx error) {
    return interpretExpression(null, dataSourceProvider, expression, index, error);
  }

  /**
   * Devuelve el valor de un campo de un objeto.
   * @param dataSourceProvider Definición de las fuentes de datos durante la ejecución.
   * @param expression Expresión que indica la ruta al valor que se quiere obtener.
   * @param error Objeto en el que se almacenará los errores (si los hubiera) durante el proceso.
   * @return El valor del campo.
   * */
  public Object executeExpression(DataSourceProvider dataSourceProvider, String expression,
                                  ErrorEx error) {
    return executeExpression(dataSourceProvider, expression, new IntegerEx(0), error);
  }



  /**
   * Devuelve el valor de un campo de un objeto.
   * @param dataSource Fuente de datos de la que se quiere extraer el valor de utilizando la técnica de reflection.
   * @param fieldName Nombre del campo del que se quiere obtener su valor.
   * @param error Objeto en el que se almacenará los errores (si los hubiera) durante el proceso.
   * @param acces Determina si el acceso al campo es obligatoriamente público o no.
   *              Si se indica <I>true</I> Se puedo obtener el valor al campo, aunque sea privado.
   *              Si se indica <I>false</I> Sólo podrás obtener
   *
   * @return Devuelve el valor del campo requerido.
   */
  public Object getAttribute(Object dataSource, String fieldName,
                             ErrorEx error,
                             boolean acces) {
    Object objeto = null;
    try {
      // A null dataSource makes getClass() throw, which is recorded as an error.
      Field atributo = getField(dataSource.getClass(), fieldName, false);
      if (atributo != null) {
        // Without access, a non-public field makes get throw IllegalAccessException, which is
        // recorded as an error.
        if (acces) {
          atributo.setAccessible(true);
        }
        objeto = atributo.get(dataSource);
      }
      else {
        error.setError("INVOKE_ERROR",
                       "DESCRIPTION: No se ha encontrado el atributo",
                       "ATTRIBUTE_NAME: " + fieldName);
      }
    }
    catch (IllegalArgumentException e) {
      error.setError("INVOKE_ERROR",
                     "DESCRIPTION: Se ha producido un error al intentar acceder al atributo",
                     "ATTIBUTE_NAME: " + fieldName,
                     "EXCEPTION: " + e.getMessage());
    }
    catch (IllegalAccessException e) {
      error.setError("INVOKE_ERROR",
                     "DESCRIPTION: Se ha producido un error al intentar acceder al atributo",
                     "ATTIBUTE_NAME: " + fieldName,
                     "EXCEPTION: " + e.getMessage());
    }
    catch (SecurityException | NullPointerException e) {
      error.setError("INVOKE_ERROR",
                     "DESCRIPTION: Se ha producido un error al intentar acceder al atributo",
                     "ATTIBUTE_NAME: " + fieldName,
                     "EXCEPTION: " + e.getMessage());
    }
    return objeto;
  }
  /**
   * Devuelve el valor de un campo de un objeto.
   * @param dataSource Fuente de datos de la que se quiere extraer el valor de utilizando la técnica de reflection.
   * @param fieldName Nombre del campo del que se quiere obtener su valor.
   * @param error Objeto en el que se almacenará los errores (si los hubiera) durante el proceso.
   *
   * @return Devuelve el valor del campo requerido.
   */
  public Object getAttribute(Object dataSource, String fieldName, ErrorEx error) {
    return getAttribute(dataSource, fieldName, error, false);
  }
  /**
   * Devuelve el valor de un elemento de una tabla de un objeto.
   * @param table Objeto del que se quiere extraer la tabla utilizando la técnica de reflection.
   * @param fieldName Nombre del campo que contiene la tabla.
   * @param indices Indices del elemento al que se quiere hacer referencia.
   * @param error Objeto en el que se almacenará los errores (si los hubiera) durante el proceso.
   * @param acces Determina si el acceso al campo es obligatoriamente público o no.
   *              Si se indica <I>true</I> Se puedo obtener el valor al campo, aunque sea privado.
   *              Si se indica <I>false</I> Sólo podrás obtener
   *
   * @return Devuelve el valor del elemento indicado por los indices.
   */
  public Object getTable(Object table, String fieldName, Object indices[],
                         ErrorEx error, boolean acces) {
    Object objeto = null;
    if (table != null) {
      // indices must not be null, and every index must be an Integer; ints and chars from the scan
      // are boxed this way.
      int indicesInt[] = new int[indices.length];

      Object indice;
      // Obteniendo los indices como enteros!!
      for (int i = 0; i < indicesInt.length; i++) {
        indice = indices[i];
        if (indice instanceof Integer) {
          indicesInt[i] = ( (Integer) indice).intValue();
        }
        else {
          error.setError("INVALID_ARRAY_INDEX",
                         "DESCRIPTION: EL \u00edndice del elemento de la tabla debe ser entero",
                         "TABLE_NAME: " + fieldName);
        }
      }
      if (error.getError() == null) {
        // Obteniendo el valor del atributo
        table = getAttribute(table, fieldName, error, acces);

        // Recorriendo todas las dimensiones de la tabla
        if (table != null) {
          // Every index but the last selects a sub-array. For an int[2][3] field and indices
          // {1,2}, this takes row 1 and the final step reads element 2, boxed.
          for (int i = 0; i < indicesInt.length - 1 && error.getError() == null; i++) {
            try {
              table = Array.get(table, indicesInt[i]);
            }
            catch (ArrayIndexOutOfBoundsException e) {
              error.setError("EXECUTE_ERROR",
                             "DESCRIPTION: The table don't have this element");
            }
            catch (IllegalArgumentException e) {
              error.setError("EXECUTE_ERROR",
                             "DESCRIPTION: El objeto no es una tabla",
                             "EXCEPTION: " + e.getMessage());
            }
          }

          // Obteniendo el último valor de la tabla
          if (error.getError() == null) {
            try {
              // With no indices, reading indicesInt[-1] throws inside this try and is reported as
              // a missing element.
              objeto = Array.get(table, indicesInt[indicesInt.length - 1]);
            }
            catch (ArrayIndexOutOfBoundsException e) {
              error.setError("EXECUTE_ERROR",
                             "DESCRIPTION: The table don't have this element");
            }
            catch (IllegalArgumentException e) {
              error.setError("EXECUTE_ERROR",
                             "DESCRIPTION: El objeto no es una tabla",
                             "EXCEPTION: " + e.getMessage());
            }
          }

        }
        else {
          error.setError("INVALID_ATTRIBUTE",
                         "DESCRIPTION: No se ha encontrado la tabla",
                         "TABLE_NAME: " + getSignature(fieldName, (Class[]) null));

        }
      }
    }
    else {
      error.setError("EXECUTE_ERROR",
                     "DESCRIPTION: Null pointer exception",
                     "TABLE_NAME: " + fieldName);
    }
    return objeto;
  }

  /**
   * Ejecuta un método de un objeto.
   * @param objetoPadre Objeto al que se le quiere invocar el método.
   * @param metodo Método a ejecutar.
   * @param parametros Parametros que recibe el método.
   * @param error Objeto en el que se almacenará los errores (si los hubiera) durante el proceso.
   * @param acces Determina si el acceso al método es obligatoriamente público o no.
   *              Si se indica <I>true</I> Se puedo invocar el método, aunque sea privado.
   *              Si se indica <I>false</I> Sólo podrás invocar el método si es público.
   * @return Resultado que devuelve el método que se invoca.
   */
  public Object executeMethod(Object objetoPadre, Method metodo,
                              Object parametros[], ErrorEx error,
                              boolean acces) {
    Object objeto = null;
    // A target object is required even for static methods.
    if (objetoPadre != null) {
      // A null Method returns null without recording an error.
      if (metodo != null) {
        try {

          //Utilizando ReflectEx se le da una salida digna...
          if (acces) {
            metodo.setAccessible(true);
          }
          objeto = metodo.invoke(objetoPadre, parametros);
          // The value from invoke is replaced by an ExpressionVoid marker for void methods.
          objeto=metodo.getReturnType()==Void.TYPE?new ExpressionVoid():objeto;
        }
        catch (IllegalAccessException e) {
          error.setError("INVALID_ATTRIBUTE",
                         "DESCRIPTION: Se ha producido un error al ejecutar el m\u00e9todo '" +
                         metodo.getName() + "' de la clase'" +
                         objetoPadre.getClass().getSimpleName() + "'",
                         "MESSAGE: " + e.getMessage());
        }

        catch (IllegalArgumentException e) {
          error.setError("INVALID_ATTRIBUTE",
                         "DESCRIPTION: Se ha producido un error al ejecutar el m\u00e9todo '" +
                         metodo.getName() + "' de la clase'" +
                         objetoPadre.getClass().getSimpleName() + "'",
                         "MESSAGE: " + e.getMessage());
        }
        catch (InvocationTargetException e) {
          error.setError("INVALID_ATTRIBUTE",
                         "DESCRIPTION: Se ha producido un error al ejecutar el m\u00e9todo '" +
                         metodo.getName() + "' de la clase'" +
                         objetoPadre.getClass().getSimpleName() + "'",
                         "MESSAGE: " + e.getMessage());
        }

      } //method!=null
    }
    else {
      error.setError("EXECUTE_ERROR",
                     "DESCRIPTION: Null pointer exception",
                     "METHOD_NAME: " + metodo.getName());
    }
    return objeto;

  }

  /**
   * Ejecuta un método de un objeto con acceso restringido.
   * @param objetoPadre Objeto al que se le quiere invocar el método.
   * @param metodo Método a ejecutar.
   * @param parametros Parametros que recibe el método.
   * @param error Objeto en el que se almacenará los errores (si los hubiera) durante el proceso.
   * @return Resultado que devuelve el método que se invoca.
   */
  public Object executeMethod(Object objetoPadre, Method metodo,
                              Object parametros[], ErrorEx error) {
    return executeMethod(objetoPadre, metodo, parametros, error, false);
  }

  /**
   * Ejecuta un método de un objeto.
   * @param objetoPadre Objeto al que se le quiere invocar el método.
   * @param nombreMetodo Nombre del método sol invocar.
   * @param parametros Parametros que recibe el método.
   * @param error Objeto en el que se almacenará los errores (si los hubiera) durante el proceso.
   * @param acces Determina si el acceso al método es obligatoriamente público o no.
   *              Si se indica <I>true</I> Se puedo invocar el método, aunque sea privado.
   *              Si se indica <I>false</I> Sólo podrás invocar el método si es público.
   * @return Resultado que devuelve el método que se invoca.
   */
  public Object executeMethod(Object objetoPadre, String nombreMetodo,
                              Object parametros[], ErrorEx error,
                              boolean acces) {
    Object reVal = null;
    Class parametrosClases[];
    if (objetoPadre != null) {
      parametrosClases = getObjectClass(parametros);
      // Matching is exact on the runtime classes, with no widening or subtype search. An Integer
      // literal finds f(int) but not f(long) or f(Number); a cast such as (long) is needed to
      // change the argument type.
      Method method = getMethod(objetoPadre.getClass(), nombreMetodo,
                                parametrosClases);

      if (method != null) {
        reVal = executeMethod(objetoPadre, method, parametros, error, acces);
      }
      else {
        error.setError("INVALID_ATTRIBUTE",
                       "DESCRIPTION: No se ha encontrado el m\u00e9todo",
                       "METHOD_NAME: " + getSignature(nombreMetodo, parametros));
      }
    }
    else {
      error.setError("EXECUTE_ERROR",
                     "DESCRIPTION: Null pointer exception",
                     "METHOD_NAME: " + getSignature(nombreMetodo, parametros));
    }
    return reVal;
  }

  /**
   * Ejecuta un método de un objeto con acceso restringido.
   * @param objetoPadre Objeto al que se le quiere invocar el método.
   * @param nombreMetodo Nombre del método sol invocar.
   * @param parametros Parametros que recibe el método.
   * @param error Objeto en el que se almacenará los errores (si los hubiera) durante el proceso.
   * @return Resultado que devuelve el método que se invoca.
   */
  public Object executeMethod(Object objetoPadre, String nombreMetodo,
                              Object parametros[], ErrorEx error) {
    return executeMethod(objetoPadre, nombreMetodo, parametros, error, false);
  }

}
