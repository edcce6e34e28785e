/*
 * Runs SELECT queries over JDBC against MySQL and returns the columns as arrays: a server whose
 * host, port, database and login come from podCore.prefs, the public Ensembl and EBI core schemas,
 * a GO database, and a genome table searched for a DNA sequence. Each method loads the driver,
 * opens its own connection, builds the SQL by joining column names and a table name, copies the
 * rows into an ArrayList and then into an array, and closes the connection. The fields are read
 * once, when the object is created, but several methods assign connectionUrl, so a later
 * prefs-based query connects to whatever URL the last such call left there. On SQLException the
 * error is printed and shown in a NotificationFrame, and the method returns the array it had
 * reached, usually the empty one it started with.
 */
package Callelix;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

public class querySQL {

    /**
     * Login values are copied from prefs when the object is built, so a change to the prefs
     * afterwards is seen only by a new querySQL instance.
     */
    String userName = podCore.prefs.get("userN","");
    String password = podCore.prefs.get("pwd",""); 
    /**
     * Loaded by Class.forName before each connection in the prefs-based methods; the Ensembl, EBI,
     * GO and genome methods name the same class literally.
     */
    String driver = "com.mysql.jdbc.Driver";
    // Ensembl's public servers; -DensemblServer=host:port and -DebiServer=host:port point them elsewhere
    static String ensemblServer = System.getProperty("ensemblServer", "ensembldb.ensembl.org:5306");
    static String ebiServer = System.getProperty("ebiServer", "mysql.ebi.ac.uk:4157");
    String connectionUrl = "jdbc:mysql://"+podCore.prefs.get("server","")+":" + podCore.prefs.get("port","") + "/"+podCore.prefs.get("database","");
    
    /**
     * Builds a rows-by-columns table by running one SELECT per column rather than one joined
     * query, so tmpAL ends up holding all values of column 0, then all of column 1, and so on.
     */
    public Object[][] querySQL(String[] exp, String expTable){

    System.out.println("Connecting to: " + connectionUrl);

    
            Object[][] tmpObj = new Object[0][];
            ArrayList tmpAL = new ArrayList();
        try {Class.forName(driver); 
    
        Connection con =DriverManager.getConnection(connectionUrl, userName, password);
    Statement stmt = null;
    ResultSet rs = null;

    
    for(int j=0; j< exp.length;j++) {
    String SQL = "SELECT " + exp[j] + " FROM " + expTable;
    System.out.println(SQL);
    // Every column gets a fresh Statement on the same connection; they all end when the connection
    // is closed below.
    stmt = con.createStatement();
    rs = stmt.executeQuery(SQL);
        while (rs.next()) {  
            tmpAL.add(rs.getObject(exp[j]));
        }}
        
        // Row count is the total value count divided by the number of columns, which assumes each
        // per-column query returned the same number of rows; an empty exp divides by zero and the
        // ArithmeticException is not caught.
        tmpObj = new Object[tmpAL.size()/exp.length][exp.length];
        int k=0;
        // Column-major fill that matches how tmpAL was filled: with 2 columns of 3 rows, k 0 to 2
        // go down column 0 and k 3 to 5 down column 1.
        for(int j=0;j<exp.length;j++){
        for(int i=0;i<(tmpAL.size()/exp.length);i++){
            tmpObj[i][j] = tmpAL.get(k);
        k++;}}
        con.close();
        
    }catch (SQLException e){
        System.out.println("SQL Exception: " + e.toString());
        new NotificationFrame("sql_"+e.toString());
    }
    catch (ClassNotFoundException cE){
        System.out.println("Class Not Found Exception: "+ cE.toString());
    }
return tmpObj;
}
    
    
    /**
     * Reads exp from the organism's core schema, trying the Ensembl server and then the EBI
     * server; when both answer, the EBI connection is the one used.
     */
    public Object[][] querySQL_E(String[] exp, String expTable, boolean genome){
        
        Object[][] tmpObj = new Object[0][];
        ArrayList tmpAL = new ArrayList();
        try {Class.forName("com.mysql.jdbc.Driver"); 
    Connection con;
    Statement stmt = null;
    
    try{
       // Schema name is organism + "_core_" + annotation, e.g. organism "homo_sapiens" and
       // annotation "75_37" give "homo_sapiens_core_75_37"; the anonymous user needs no password.
       connectionUrl = "jdbc:mysql://"+ensemblServer+"/"+podCore.prefs.get("organism","")+"_core_"+podCore.prefs.get("annotation","")+"?user=anonymous";
       con =DriverManager.getConnection(connectionUrl);
       stmt = con.createStatement();}
       catch(SQLException e){
           new NotificationFrame("sql_"+e.toString());}
   
    try{
       connectionUrl = "jdbc:mysql://"+ebiServer+"/"+podCore.prefs.get("organism","")+"_core_"+podCore.prefs.get("annotation","")+"?user=anonymous";
      con =DriverManager.getConnection(connectionUrl);
       // A working Ensembl connection is closed before stmt is replaced, so only one connection
       // stays open.
       if(stmt!=null){stmt.getConnection().close();}
       stmt = con.createStatement();}
       catch(SQLException e){
           new NotificationFrame("sql_"+e.toString());}
  
  // Neither server answered; their errors are shown already.
  if(stmt==null){return tmpObj;}
  System.out.println("Connected to: " + connectionUrl);
  
    
    ResultSet rs = null;
    // Joins the column names with ", ", e.g. {"a","b","c"} gives "a, b, c"; an empty exp throws at
    // exp[0] before anything is queried.
    String sTemp = exp[0];
    if(exp.length>1){
    for(int m=1;m<exp.length;m++){sTemp = sTemp + ", " + exp[m];}}
      
     
    String SQL = "SELECT " + sTemp + " FROM " + expTable;
    System.out.println(SQL);
    rs = stmt.executeQuery(SQL);
    // without genome, a row that repeats an earlier row is left out
    ArrayList rows = new ArrayList();
    while (rs.next()) {
       ArrayList row = new ArrayList();
       for(int j=0; j< exp.length;j++) {
            Object tmp = rs.getObject(exp[j]);
            row.add(tmp);}
            // The single | evaluates both sides, so the linear contains scan runs even when genome
            // is true; rows compare by ArrayList.equals, value by value, and a kept row's values
            // are appended to tmpAL in row order.
            if(genome|!rows.contains(row)){rows.add(row);
            tmpAL.addAll(row);}
        }
        
        // Row-major fill, unlike the first querySQL: tmpAL holds row after row, so k walks across
        // the columns of row i before moving to row i+1.
        tmpObj = new Object[tmpAL.size()/exp.length][exp.length];
        int k=0;
        for(int i=0;i<(tmpAL.size()/exp.length);i++){
        for(int j=0;j<exp.length;j++){
            tmpObj[i][j] = tmpAL.get(k);
        k++;}}
        // The connection is reached through the statement because con may still point at a failed
        // attempt.
        stmt.getConnection().close();
        
    }catch (SQLException e){
        System.out.println("SQL Exception: " + e.toString());
        new NotificationFrame("sql_"+e.toString());
    }
    catch (ClassNotFoundException cE){
        System.out.println("Class Not Found Exception: "+ cE.toString());
    }
    System.out.println("Genes loaded: "+tmpObj.length);
    return tmpObj;
}
    
    
/**
 * Same result shape as querySQL_E over the prefs connection, one joined SELECT with no duplicate
 * filtering, printing every value as it is read.
 */
public Object[][] querySQLold(String[] exp, String expTable){
    
            Object[][] tmpObj = new Object[0][];
            ArrayList tmpAL = new ArrayList();
        try {Class.forName(driver); 
    
        Connection con =DriverManager.getConnection(connectionUrl, userName, password);
    Statement stmt = null;
    ResultSet rs = null;

    String sTemp = exp[0];
    if(exp.length>1){
    for(int m=1;m<exp.length;m++){sTemp = sTemp + ", " + exp[m];}}
      
     String SQL = "SELECT " + sTemp + " FROM " + expTable;
     System.out.println(SQL);
     stmt = con.createStatement();
     rs = stmt.executeQuery(SQL);
     // l is the index of the value just appended, so get(l) prints that value.
     int l=0;
        while (rs.next()) {  
    for(int j=0; j< exp.length;j++) {
            tmpAL.add(rs.getObject(exp[j]));
            System.out.println(tmpAL.get(l));
            l++;
        }
    }
        
        tmpObj = new Object[tmpAL.size()/exp.length][exp.length];
        int k=0;
        for(int i=0;i<(tmpAL.size()/exp.length);i++){
        for(int j=0;j<exp.length;j++){
            tmpObj[i][j] = tmpAL.get(k);
        k++;}}
        con.close();
        
    }catch (SQLException e){
        System.out.println("SQL Exception: " + e.toString());
        new NotificationFrame("sql_"+e.toString());
    }
    catch (ClassNotFoundException cE){
        System.out.println("Class Not Found Exception: "+ cE.toString());
    }
return tmpObj;
}
    
    
/**
 * Single-column form returning raw objects; the overloads below differ only by an unused third
 * parameter whose type selects the getter (getString, getInt, getLong, getDouble) and the array
 * type.
 */
public Object[] querySQL(String exp, String expTable){
            Object[] tmpObj = new Object[0];
            ArrayList tmpAL = new ArrayList();

        try {
            Class.forName(driver); 

            
            Connection con =DriverManager.getConnection(connectionUrl, userName, password);
    Statement stmt = null;
    ResultSet rs = null;
    String SQL = "SELECT " + exp + " FROM " + expTable;
     System.out.println(SQL);
     stmt = con.createStatement();
     rs = stmt.executeQuery(SQL);
        while (rs.next()) {  
            tmpAL.add(rs.getObject(exp));
        }
        tmpObj = new Object[tmpAL.size()];
        for(int j=0;j<tmpAL.size();j++){
            tmpObj[j] = tmpAL.get(j);}
        con.close();
    }catch (SQLException e){
        System.out.println("SQL Exception: " + e.toString());
        new NotificationFrame("sql_"+e.toString());
    }
    catch (ClassNotFoundException cE){
        System.out.println("Class Not Found Exception: "+ cE.toString());
    }
return tmpObj;
}

public String[] querySQL(String exp, String expTable, String a){
            String[] tmpObj = new String[0];
            ArrayList tmpAL = new ArrayList();
        try {
            Class.forName(driver); 
        Connection con =DriverManager.getConnection(connectionUrl, userName, password);
    Statement stmt = null;
    ResultSet rs = null;
    String SQL = "SELECT " + exp + " FROM " + expTable;
     System.out.println(SQL);
     stmt = con.createStatement();
     rs = stmt.executeQuery(SQL);
        while (rs.next()) {  
            // The value is read as a String, so the cast at the copy step cannot fail; SQL NULL
            // becomes a null entry.
            tmpAL.add(rs.getString(exp));
        }
        tmpObj = new String[tmpAL.size()];
        for(int j=0;j<tmpAL.size();j++){
            tmpObj[j] = (String) tmpAL.get(j);}
        con.close();
    }catch (SQLException e){
        System.out.println("SQL Exception: " + e.toString());
        new NotificationFrame("sql_"+e.toString());
    }
    catch (ClassNotFoundException cE){
        System.out.println("Class Not Found Exception: "+ cE.toString());
    }
return tmpObj;
}

public int[] querySQL(String exp, String expTable, int a){
            int[] tmpObj = new int[0];
            ArrayList tmpAL = new ArrayList();
        try {
            Class.forName(driver); 
        Connection con =DriverManager.getConnection(connectionUrl, userName, password);
    Statement stmt = null;
    ResultSet rs = null;
    String SQL = "SELECT " + exp + " FROM " + expTable;
     System.out.println(SQL);
     stmt = con.createStatement();
     rs = stmt.executeQuery(SQL);
        while (rs.next()) {  
            // By JDBC rules getInt returns 0 for SQL NULL, so missing values appear as 0 in the
            // result; getLong and getDouble below do the same.
            tmpAL.add(rs.getInt(exp));
        }
        tmpObj = new int[tmpAL.size()];
        for(int j=0;j<tmpAL.size();j++){
            // The raw list holds boxed Integers, unboxed here; the long and double overloads unbox
            // Long and Double the same way.
            tmpObj[j] = (Integer) tmpAL.get(j);}
        con.close();
    }catch (SQLException e){
        System.out.println("SQL Exception: " + e.toString());
        new NotificationFrame("sql_"+e.toString());
    }
    catch (ClassNotFoundException cE){
        System.out.println("Class Not Found Exception: "+ cE.toString());
    }
return tmpObj;
}

public long[] querySQL(String exp, String expTable, long a){
            long[] tmpObj = new long[0];
            ArrayList tmpAL = new ArrayList();
        try {
            Class.forName(driver); 
        Connection con =DriverManager.getConnection(connectionUrl, userName, password);
    Statement stmt = null;
    ResultSet rs = null;
    String SQL = "SELECT " + exp + " FROM " + expTable;
     System.out.println(SQL);
     stmt = con.createStatement();
     rs = stmt.executeQuery(SQL);
        while (rs.next()) {  
            tmpAL.add(rs.getLong(exp));
        }
        tmpObj = new long[tmpAL.size()];
        for(int j=0;j<tmpAL.size();j++){
            tmpObj[j] = (Long) tmpAL.get(j);}
        con.close();
    }catch (SQLException e){
        System.out.println("SQL Exception: " + e.toString());
        new NotificationFrame("sql_"+e.toString());
    }
    catch (ClassNotFoundException cE){
        System.out.println("Class Not Found Exception: "+ cE.toString());
    }
return tmpObj;
}

public double[] querySQL(String exp, String expTable, double a){
            double[] tmpObj = new double[0];
            ArrayList tmpAL = new ArrayList();
        try {
            Class.forName(driver); 
        Connection con =DriverManager.getConnection(connectionUrl, userName, password);
    Statement stmt = null;
    ResultSet rs = null;
    String SQL = "SELECT " + exp + " FROM " + expTable;
     System.out.println(SQL);
     stmt = con.createStatement();
     rs = stmt.executeQuery(SQL);
        while (rs.next()) {  
            tmpAL.add(rs.getDouble(exp));
        }
        tmpObj = new double[tmpAL.size()];
        for(int j=0;j<tmpAL.size();j++){
            tmpObj[j] = (Double) tmpAL.get(j);}
        con.close();
    }catch (SQLException e){
        System.out.println("SQL Exception: " + e.toString());
        new NotificationFrame("sql_"+e.toString());
    }
    catch (ClassNotFoundException cE){
        System.out.println("Class Not Found Exception: "+ cE.toString());
    }
    return tmpObj;
}

/**
 * Lists organisms that have a core schema on either server, reading schema names from
 * information_schema on EBI first and then Ensembl, de-duplicated and sorted.
 */
public String[] queryEnsemblOrg(){

            String[] tmpObj = new String[0];
            ArrayList<String> tmpAL = new ArrayList<String>();
try {
            Class.forName("com.mysql.jdbc.Driver"); 
            
            connectionUrl = "jdbc:mysql://"+ebiServer+"/information_schema?user=anonymous";
            
            
            Connection con =DriverManager.getConnection(connectionUrl);
    Statement stmt = null;
    ResultSet rs = null;
    
    stmt = con.createStatement();
         String SQL = "SELECT * FROM schemata WHERE schema_name LIKE '%_core_%'";
         
         rs = stmt.executeQuery(SQL);
        while (rs.next()) { 
            String tmp = rs.getString("SCHEMA_NAME");
            // Keeps the first two underscore-separated parts, e.g. "homo_sapiens_core_75_37" gives
            // "homo_sapiens", and adds it only if not seen on either server yet.
            if(!tmpAL.contains(tmp.split("_")[0]+"_"+tmp.split("_")[1])){
            tmpAL.add(tmp.split("_")[0]+"_"+tmp.split("_")[1]);}
        }
        
            connectionUrl = "jdbc:mysql://"+ensemblServer+"/information_schema?user=anonymous";
            con.close();
            con =DriverManager.getConnection(connectionUrl);
         stmt = null;
         rs = null;
    
         stmt = con.createStatement();
         rs = stmt.executeQuery(SQL);
        while (rs.next()) { 
            String tmp = rs.getString("SCHEMA_NAME");
            if(!tmpAL.contains(tmp.split("_")[0]+"_"+tmp.split("_")[1])){
            tmpAL.add(tmp.split("_")[0]+"_"+tmp.split("_")[1]);}
        }
        
        
        
        // The array is built only after both servers answered; if either fails, tmpObj is still
        // empty and nothing from the first server is returned.
        tmpObj = new String[tmpAL.size()];
        for(int j=0;j<tmpAL.size();j++){
            tmpObj[j] = tmpAL.get(j);}
        con.close();
    }catch (SQLException e){
        System.out.println("SQL Exception: " + e.toString());
        new NotificationFrame("sql_"+e.toString());
    }
    catch (ClassNotFoundException cE){
        System.out.println("Class Not Found Exception: "+ cE.toString());
    }
    // Sorting happens outside the try, so it also runs on the empty array left by a failure.
    Arrays.sort(tmpObj);
    for(int i=0;i<tmpObj.length;i++){
    System.out.println(tmpObj[i]);}
    
    return tmpObj;
}

/**
 * Lists the annotation suffixes of core schemas whose name contains org, from both servers, sorted
 * but not de-duplicated, so a release on both servers appears twice.
 */
public String[] queryEnsemblAnnot(String org){

            String[] tmpObj = new String[0];
            ArrayList<String> tmpAL = new ArrayList<String>();
try {
            Class.forName("com.mysql.jdbc.Driver"); 
            
            String SQL = "SELECT * FROM schemata WHERE schema_name LIKE ?" ;
            connectionUrl = "jdbc:mysql://"+ebiServer+"/information_schema?user=anonymous";
            
            
            Connection con =DriverManager.getConnection(connectionUrl);
            PreparedStatement stmt = null;
            ResultSet rs = null;
            
            System.out.println(SQL);
         stmt = con.prepareStatement(SQL);
         // The Java "\\_" reaches SQL as \_, a literal underscore in LIKE, so the pattern is "%" +
         // org + "\_core\_%" and the underscores around core must be real.
         stmt.setString(1, "%" + org + "\\_core\\_%");
         rs = stmt.executeQuery();
        
        while (rs.next()) { 
            String tmp = rs.getString("SCHEMA_NAME");
            System.out.println(tmp);
            // Takes the text after "_core_", e.g. "homo_sapiens_core_75_37" gives "75_37".
            tmpAL.add(tmp.split("_core_")[1]);
        }
        
        connectionUrl = "jdbc:mysql://"+ensemblServer+"/information_schema?user=anonymous";
            
            
            con.close();
            con =DriverManager.getConnection(connectionUrl);
         stmt = null;
         rs = null;
    
         stmt = con.prepareStatement(SQL);
         stmt.setString(1, "%" + org + "\\_core\\_%");
         rs = stmt.executeQuery();
        
        while (rs.next()) { 
            String tmp = rs.getString("SCHEMA_NAME");
            System.out.println(tmp);
            tmpAL.add(tmp.split("_core_")[1]);
        }
        
        
        tmpObj = new String[tmpAL.size()];
        for(int j=0;j<tmpAL.size();j++){
            tmpObj[j] = tmpAL.get(j);}
        con.close();
    }catch (SQLException e){
        System.out.println("SQL Exception: " + e.toString());
        new NotificationFrame("sql_"+e.toString());
    }
    catch (ClassNotFoundException cE){
        System.out.println("Class Not Found Exception: "+ cE.toString());
    }
        Arrays.sort(tmpObj);
    for(int i=0;i<tmpObj.length;i++){
    System.out.println(tmpObj[i]);}
    return tmpObj;
}


/**
 * Reads one column from the fixed GO database and returns every value, duplicates kept, sorted.
 */
public String[] queryGOgene(String q, String tab){

            String[] tmpObj = new String[0];
            ArrayList<String> tmpAL = new ArrayList<String>();
try {
            Class.forName("com.mysql.jdbc.Driver"); 
            
            // This URL carries its own user and password instead of the prefs login, and it also
            // replaces the shared connectionUrl.
            connectionUrl = "jdbc:mysql://mysql.ebi.ac.uk:4085/go_latest?user=go_select&password=amigo";
            
            Connection con =DriverManager.getConnection(connectionUrl);
    Statement stmt = null;
    ResultSet rs = null;
    
    stmt = con.createStatement();
         String SQL = "SELECT "+q+" FROM "+tab;
         
         rs = stmt.executeQuery(SQL);
        while (rs.next()) { 
            tmpAL.add(rs.getString(q));}
            tmpObj = new String[tmpAL.size()];
            for(int j=0;j<tmpAL.size();j++){
            tmpObj[j] = tmpAL.get(j);}
        con.close();
        
    }catch (SQLException e){
        System.out.println("SQL Exception: " + e.toString());
        new NotificationFrame("sql_"+e.toString());
    }
    catch (ClassNotFoundException cE){
        System.out.println("Class Not Found Exception: "+ cE.toString());
    }
    Arrays.sort(tmpObj);
    for(int i=0;i<tmpObj.length;i++){
    System.out.println(tmpObj[i]);}
    
    return tmpObj;
}

/**
 * Like queryGOgene but drops repeated values and skips the sort, so the result keeps first-seen
 * order.
 */
public String[] queryGO(String q, String tab){

    String[] tmpObj = new String[0];
    ArrayList<String> tmpAL = new ArrayList<String>();
try {
            Class.forName("com.mysql.jdbc.Driver"); 
            
            connectionUrl = "jdbc:mysql://mysql.ebi.ac.uk:4085/go_latest?user=go_select&password=amigo";
            
            Connection con =DriverManager.getConnection(connectionUrl);
    Statement stmt = null;
    ResultSet rs = null;
    
    stmt = con.createStatement();
         String SQL = "SELECT "+q+" FROM "+tab;
         
         rs = stmt.executeQuery(SQL);
        while (rs.next()) { 
            String tmp = rs.getString(q);
            if(!tmpAL.contains(tmp)){
            tmpAL.add(tmp);}
        }
        tmpObj = new String[tmpAL.size()];
        for(int j=0;j<tmpAL.size();j++){
            tmpObj[j] = tmpAL.get(j);}
        con.close();
        
    }catch (SQLException e){
        System.out.println("SQL Exception: " + e.toString());
        new NotificationFrame("sql_"+e.toString());
    }
    catch (ClassNotFoundException cE){
        System.out.println("Class Not Found Exception: "+ cE.toString());
    }
    
    return tmpObj;
}

/**
 * Returns columns rather than rows: tmpObj[j] holds all values of qs[j].
 */
public String[][] queryGO(String[] qs, String tab){

            String[][] tmpObj = new String[0][];
            ArrayList<String> tmpAL = new ArrayList<String>();
try {
            Class.forName("com.mysql.jdbc.Driver"); 
            
            connectionUrl = "jdbc:mysql://mysql.ebi.ac.uk:4085/go_latest?user=go_select&password=amigo";
            
            Connection con =DriverManager.getConnection(connectionUrl);
    Statement stmt = null;
    ResultSet rs = null;
    String tmp;
    stmt = con.createStatement();
    String q = qs[0];
    tmp = "";
    if(qs.length>1){
    for(int i=1;i<qs.length;i++){
    q=q+", "+qs[i];}}
         String SQL = "SELECT "+q+" FROM "+tab;
         
         rs = stmt.executeQuery(SQL);
        while (rs.next()) { 
            for(String q1:qs){
            tmp = rs.getString(q1);
            tmpAL.add(tmp);}
        }
        int k=0;
        // Rows are read row-major but stored transposed; with qs {"a","b"} and rows
        // (a1,b1),(a2,b2), tmpAL is a1,b1,a2,b2 and the result is {{a1,a2},{b1,b2}}.
        tmpObj = new String[qs.length][tmpAL.size()/qs.length];
        for(int i=0;i<tmpAL.size()/qs.length;i++){
            for(int j=0;j<qs.length;j++){
            tmpObj[j][i] = tmpAL.get(k);k++;}}
        con.close();
        
    }catch (SQLException e){
        System.out.println("SQL Exception: " + e.toString());
        new NotificationFrame("sql_"+e.toString());
    }
    catch (ClassNotFoundException cE){
        System.out.println("Class Not Found Exception: "+ cE.toString());
    }
    
    return tmpObj;
}

/**
 * Finds every place in the genome_split table where a DNA sequence or its reverse complement
 * occurs and returns each hit as "start_end" in whole-genome coordinates.
 */
public String[] queryGenome(String queryF){
    
    // get reverse complement of the query
    String queryR = queryF;
    // B and D act as placeholders so each pair swaps without overwriting itself; only uppercase A,
    // C, G and T are complemented, other letters pass through, and a B or D in the input becomes T
    // or G.
    queryR = queryR.replace('A', 'B');
    queryR = queryR.replace('T', 'A');
    queryR = queryR.replace('B', 'T');
    queryR = queryR.replace('C', 'D');
    queryR = queryR.replace('G', 'C');
    queryR = queryR.replace('D', 'G');
    String tmp ="";
    // Reverses the complemented text one character at a time; e.g. "AACG" becomes "TTGC" and then
    // "CGTT".
    for(int i=queryR.length();i>0;i--){
                    tmp = tmp + queryR.substring(i-1,i);}
    queryR=tmp;   
    
    System.out.println("forward and reverse: "+queryF+" "+queryR);
    
    // cArrayL (chromosome), gArrayL (chunk-encoded position) and sArrayL (strand, 1 or -1) gain
    // one entry per hit and stay index-aligned; idArrayR and idArrayL hold the chunk ids matched
    // on each strand.
    ArrayList<Integer> cArrayL = new ArrayList<Integer>();
    ArrayList<Integer> gArrayL = new ArrayList<Integer>();
    ArrayList<Integer> sArrayL = new ArrayList<Integer>();
    ArrayList<String> idArrayL = new ArrayList<String>();
    ArrayList<Integer> chrArrayL = new ArrayList<Integer>();
    ArrayList<Integer> idArrayR = new ArrayList<Integer>();
    
    int tPos =1;
    try {
            Class.forName("com.mysql.jdbc.Driver");
            // the search below moves back and forth in its result sets (last, beforeFirst, first)
            connectionUrl="jdbc:mysql://"+podCore.prefs.get("server","")+"/"+podCore.prefs.get("organism","")+"?user="+podCore.prefs.get("userN","")+"&password="+podCore.prefs.get("pwd","")+"&scrollTolerantForwardOnly=true";
    
            Connection con =DriverManager.getConnection(connectionUrl);
    PreparedStatement stmt = null;
    ResultSet rs = null;
    
            // LIKE picks the chunks that contain the query at least once, so only matches lying
            // wholly inside one chunk's sequence are found.
            String SQL = "SELECT id_c,chr, sequence FROM genome_split WHERE sequence LIKE ?";
    
            stmt = con.prepareStatement(SQL);
            stmt.setString(1, "%"+queryF+"%");
            rs = stmt.executeQuery();
            // last() then getRow() gives the row count used to size chromo, and beforeFirst()
            // rewinds so the loop reads from the first row.
            rs.last();
            if(rs.getRow()>0){
            String[] chromo = new String[rs.getRow()];
            rs.beforeFirst();
           
            int j = 0;
            while (rs.next()) {
            chromo[j] = rs.getString("sequence");
            j++;
            idArrayR.add(rs.getInt("id_c"));
            chrArrayL.add(rs.getInt("chr"));}
                
            for(int k=0; k<idArrayR.size();k++){
            tPos =1;
            // LOCATE returns the 1-based position of the first match at or after tPos, or 0 when
            // none remains, which ends the loop; tPos++ restarts one past the match, so
            // overlapping hits count, e.g. "AA" in "AAAT" gives 1 and 2.
            while(tPos>0){
                    
            SQL = "SELECT locate(?, ?, ? ) AS 'loc'";
                    
                    
             stmt = con.prepareStatement(SQL);
             stmt.setString(1, queryF);
             stmt.setString(2, chromo[k]);
             stmt.setInt(3, tPos);
             rs = stmt.executeQuery();
             rs.first();
             tPos = rs.getInt("loc");
             if(tPos>0){
                  tPos++;
                  // Encodes the chunk into the position as loc + id_c*1000000, e.g. loc 250 in
                  // chunk 3 gives 3000250.
                  gArrayL.add(rs.getInt("loc") + idArrayR.get(k)*1000000);
                  cArrayL.add(chrArrayL.get(k));
                  sArrayL.add(1);}
             }} }
            
            // chromosome list is indexed per strand, so restart it for the reverse hits
            chrArrayL.clear();
            SQL = "SELECT id_c,chr, sequence FROM genome_split WHERE sequence LIKE ?";
    
            stmt = con.prepareStatement(SQL);
            stmt.setString(1, "%"+queryR+"%");
            rs = stmt.executeQuery();
            rs.last();
            if(rs.getRow()>0){
            String[] chromo = new String[rs.getRow()];
            rs.beforeFirst();
            int j = 0;
            while (rs.next()) {
            chromo[j] = rs.getString("sequence");
            j++;
            // The reverse pass reads id_c as a String and parses it when encoding, while the
            // forward pass reads it as an int; both give the same number.
            idArrayL.add(rs.getString("id_c"));
            chrArrayL.add(rs.getInt("chr"));}
                
            for(int k=0; k<idArrayL.size();k++){
            tPos =1;
            while(tPos>0){
            SQL = "SELECT locate(?, ?, ?) AS 'loc'";
             stmt = con.prepareStatement(SQL);
             stmt.setString(1, queryR);
             stmt.setString(2, chromo[k]);
             stmt.setInt(3, tPos);
             rs = stmt.executeQuery();
             rs.first();
             tPos = rs.getInt("loc");
             if(tPos>0){
                  tPos++;
                  gArrayL.add(rs.getInt("loc")+Integer.parseInt(idArrayL.get(k).toString())*1000000);
                  cArrayL.add(chrArrayL.get(k));
                  sArrayL.add(-1);}
             }}}
            con.close();
            
            
           
    }catch (SQLException e){
        System.out.println("SQL Exception: " + e.toString());
        new NotificationFrame("sql_"+e.toString());
        // Clearing gArrayL empties the result, since the loop below is bounded by its size even
        // though the other lists keep partial hits.
        gArrayL.clear();
    }catch (ClassNotFoundException cE){
        System.out.println("Class Not Found Exception: "+ cE.toString());}
    
    int[] cPos = new int[gArrayL.size()];
    int[] gPos = new int[gArrayL.size()];
    int[] sPos= new int[gArrayL.size()];
    int stC=0;
    int endC=0;
    String[] eID = new String[gArrayL.size()];
            for(int k=0; k<gArrayL.size();k++){
                cPos[k] = cArrayL.get(k);
                // getChrC is indexed from 0 while chromosome numbers start at 1, so chromosome 1
                // uses entry 0 as its offset.
                gPos[k] = gArrayL.get(k)+(int)podCore.pData.organism.getChrC()[cPos[k]-1];
                sPos[k] = sArrayL.get(k);
                // identifies the first nucleotide of the gene
                 if(sArrayL.get(k) == -1){
                     //rev comp starts in the 3' end (first nucleotide) and finishes in 5' (last)
                     endC = gArrayL.get(k)+(int)podCore.pData.organism.getChrC()[cPos[k]-1];
                     stC = endC+queryR.length();}
                // Forward hit: start is the encoded position plus the chromosome offset and end is
                // query-length further, e.g. 3000250 with offset 0 and a 20-base query gives
                // "3000250_3000270"; the same reverse hit gives "3000270_3000250".
                if(sArrayL.get(k) == 1){
                stC = gArrayL.get(k)+(int)podCore.pData.organism.getChrC()[cPos[k]-1];
                endC= stC+queryR.length();}
                eID[k]= stC+"_"+endC;}
    return eID;
}

}
