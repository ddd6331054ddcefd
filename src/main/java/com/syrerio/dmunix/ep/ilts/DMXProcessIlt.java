package com.syrerio.dmunix.ep.ilts;

import com.syrerio.dmunix.ep.providers.DMXGroup;
import com.syrerio.dmunix.ep.providers.DMXProcess;
import com.syrerio.dmunix.ep.providers.DMXUser;
import com.syrerio.dmunix.ep.providers.ProcData;
import com.syrerio.dmunix.ep.touchpoint.base.ILTInterface;
import com.syrerio.dmunix.ep.touchpoint.base.M12ClassPath;
import com.syrerio.dmunix.ep.touchpoint.base.M12Exception;
import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;
import com.syrerio.javautils.Trace;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * Process provider: each process becomes an instance keyed only by its pid. Property reads are
 * answered from ProcData cached during the last enumerateInstances call.
 */
public class DMXProcessIlt implements ILTInterface
{
    // constants
    private static final String LOG_COMPONENT = "DMXProcessIlt";

    private static final String[] prop = {"user", "group",
                                         "effectiveUser", "effectiveGroup"};

    //**********************
    // instance variables.
    //**********************
    private ArrayList theFilter = new ArrayList();
    private boolean cpuThrFlag = true;
    private boolean filterPresent = false;
    private boolean initIDs = false;
    private boolean mapsCreated = false;
    private boolean isParameterArgumentsUsed = false;
    private boolean isParameterEgidUsed = false;
    private boolean isParameterEuidUsed = false;
    private boolean isParameterGidUsed = false;
    private boolean isParameterTerminalUsed = false;
    private boolean isParameterUidUsed = false;
    private boolean lnxFlag = false;   // set when running on Linux
    private double hiCpuThr;
    private DMXGroup dmxGroup = new DMXGroup();
    private DMXUser dmxUser = new DMXUser();
    private int filterSize = 0;
    private HashMap pidToProcData = new HashMap();
    private Trace trace = Trace.getTraceInstance();

    public DMXProcessIlt()
    {
        if (System.getProperty("os.name").equals("Linux"))
            lnxFlag = true;
    }

    /**
     * Builds the filter from params, then returns one identity per collected process. As a side
     * effect, it caches ProcData for later property reads.
     */
    public Enumeration enumerateInstances(
        M12ClassPath classPath, String descr,
        ParameterSet params)
        throws M12Exception
    {
        Vector vec = new Vector();
        // Object to return
        String methodName = "enumerateInstances";
        Object[] parameters = {classPath, descr, params};

        trace.entry(2,LOG_COMPONENT, methodName, parameters);

        // Create the process filter from the parameters
        createFilter(params);

        // Get and load the user/group data if necessary
        if (initIDs && !mapsCreated)
        {
            // This is set before the lookups, so the user and group checks run at most once per
            // instance, even when one of them returns null.
            mapsCreated = true;
            if(dmxUser.getUsers() == null)
            {
                trace.log(1, LOG_COMPONENT, methodName, "No user instances were found.");
                trace.exit(2, LOG_COMPONENT, methodName, "null");
                return null;
            }

            if(dmxGroup.getGroups() == null)
            {
                trace.log(1, LOG_COMPONENT, methodName, "No group instances were found.");
                trace.exit(2, LOG_COMPONENT, methodName, "null");
                return null;
            }
        }

        // get the list of process ids on this system
        DMXProcess dmx = new DMXProcess();
        dmx.getProcesses();
        ArrayList processData = dmx.getProcessList();

        // An empty process list returns null, not an empty enumeration, just as missing user or
        // group data does above.
        if (processData == null || processData.size() == 0)
        {
            trace.log(1, LOG_COMPONENT, methodName, "No process IDs were found.");
            trace.exit(2, LOG_COMPONENT, methodName, "null");
            return null;
        }

        // Loop through the pids and store in vec
        for (int i=0; i<processData.size(); i++)
        {
            ProcData pd = (ProcData) processData.get(i);
            if(needToCollect(pd))
            {
                // remember the process data by pid for later property lookups
                M12PropertySet set = new M12PropertySet();
                set.setProperty("pid", String.valueOf(pd.getPid()));
                // getProperty and getMultipleProperties only find pids stored here by an earlier
                // enumeration. An entry is replaced when a later enumeration sees the same pid.
                pidToProcData.put(new Integer(pd.getPid()), pd);

                M12IdentityElement ide = new M12IdentityElement(classPath.getClassName(), classPath.getNameSpace(), set);
                vec.add(new M12ObjectIdentity(new M12IdentityElement[] {ide}));

            }
            // Pause briefly between processes, except on Linux
            if (!lnxFlag)
            {
                try
                {
                    Thread.sleep(1);
                } catch (Exception e) { /* ignored */ }
            }
        }

        trace.exit(2,LOG_COMPONENT, methodName,"Enumeration of size "+vec.size());
        return vec.elements();
    }

    //-------------
    // getProperty
    //-------------
    public String getProperty(M12ObjectIdentity objID,
                                     String property, String description,
                                     ParameterSet params)
        throws M12Exception
    {
        String value = null;
        String methodName = "getProperty";
        Object[] parameters = {objID, property, description, params};
        trace.entry(2,LOG_COMPONENT, methodName, parameters);

        // The pid is the only key property that enumerateInstances puts into the identity.
        String pid = objID.getScopingPath()[0].getIdentity().getProperty("pid");
        String logMsg = "[key]pid = "+pid;
        trace.log(3, LOG_COMPONENT, methodName, logMsg);

        try
        {
            value = doGet(pid, property);
        }
        catch (Exception e)
        {
            trace.exception(LOG_COMPONENT, methodName, e);
            throw new M12Exception(e);
        }

        trace.exit(2,LOG_COMPONENT, methodName, value);
        return value;
    }

    //----------------------
    // getMultipleProperties
    //----------------------
    public M12PropertySet getMultipleProperties(M12ObjectIdentity objID,
                                                 Vector properties,
                                                 String description,
                                                 ParameterSet params)
        throws M12Exception
    {
        String prop = null;
        M12PropertySet propSet = null;
        String methodName = "getMultipleProperties";
        Object[] parameters = {objID, properties, description, params};
        trace.entry(2,LOG_COMPONENT, methodName, parameters);

        String pid = objID.getScopingPath()[0].getIdentity().getProperty("pid");
        String logMsg = "[key]pid = "+pid;
        trace.log(3, LOG_COMPONENT, methodName, logMsg);

        try
        {
            propSet = new M12PropertySet();
            for (int i=0; i<properties.size(); i++)
            {
                prop = (String) properties.elementAt(i);
                // The first property that cannot be read aborts the whole set.
                propSet.setProperty(prop, doGet(pid, prop));
            }
        }
        catch (Exception e)
        {
            trace.exception(LOG_COMPONENT, methodName, e);
            throw new M12Exception(e);
        }

        trace.exit(2,LOG_COMPONENT, methodName, dump(propSet));
        return propSet;
    }

    // generic method to handle get
    private String doGet(String pid, String property) throws Exception
    {
        String value = null;
        String methodName = "doGet";
        Object[] parameters = {property};
        trace.entry(2,LOG_COMPONENT, methodName, parameters);

        // A pid that is null or not numeric throws NumberFormatException here; the public callers
        // wrap it in M12Exception.
        Integer key = new Integer(pid);

        ProcData pd = (ProcData) pidToProcData.get(key);
        if (pd != null)
        {
            if (property.equals("name"))
            {
                value = pd.getName();
            } else if (property.equals("basename"))
            {
                value = pd.getBasename();
            } else if (property.equals("ppid"))
            {
                value = String.valueOf(pd.getPpid());
            } else if (property.equals("uid"))
            {
                value = String.valueOf(pd.getUid());
            } else if (property.equals("gid"))
            {
                value = String.valueOf(pd.getGid());
            } else if (property.equals("euid"))
            {
                value = String.valueOf(pd.getEuid());
            } else if (property.equals("egid"))
            {
                value = String.valueOf(pd.getEgid());
            } else if (property.equals("status"))
            {
                value = pd.getStatus();
            } else if (property.equals("memUsed"))
            {
                value = String.valueOf(pd.getMemUsed());
            } else if (property.equals("terminal"))
            {
                value = pd.getTerminal();
            } else if (property.equals("arguments"))
            {
                value = pd.getArguments();
            } else if (property.equals("percentProcessorTime"))
            {
                // need to check if this is NaN or Infinity
                Float val = new Float(pd.getPercentProcessorTime());
            
                // NaN or infinite CPU values are reported as -1, which Float.toString renders as
                // "-1.0".
                if(val.isInfinite() || val.isNaN())
                {
                    val = new Float(-1);
                    trace.log(1, LOG_COMPONENT, methodName, "Invalid percentProcessorTime value was returned.");
                }    
            
                value = val.toString();
            }
            else //any other property
            {
                // Only the names listed above are readable; anything else throws.
                throw new Exception(property + ": unknown property");
            }
        } else
        {
            throw new Exception(property + ": pid not found");
        }

        trace.exit(2,LOG_COMPONENT, methodName, value);
        return value;
    }

    /**
     * The output is used for trace only; pairs appear in the order the property set enumerates
     * them.
     */
    private String dump(M12PropertySet set)
    {
        Enumeration e = set.propertyNames();
        String p, v;
        StringBuffer buf = new StringBuffer();
        while (e.hasMoreElements())
        {
            p = (String) e.nextElement();
            v = set.getProperty(p);
            buf.append(p + " = " + v + " ");
        }

        return buf.toString();
    }

    //-------------
    // setProperty
    //-------------
    public String setProperty(M12ObjectIdentity objectIdentity,
                       String propertyName,
                       String machine,
                       String value,
                       ParameterSet params) throws M12Exception
    {
        // No property is writable here; this always returns null.
        return null;
    }

    //---------------------
    // invokeMethod: Class
    //---------------------
    public String invokeMethod(M12ClassPath spec,
                        String methodName,
                        String machine,
                        ParameterSet params,
                        ParameterSet inParams,
                        ParameterSet outParams)
    throws M12Exception
    {
        return null;
    }

    //------------------------
    // invokeMethod: Instance
    //------------------------
    public String invokeMethod(M12ObjectIdentity objID,
                        String methodName,
                        String machine,
                        ParameterSet params,
                        ParameterSet inParams,
                        ParameterSet outParams)
    throws M12Exception
    {
        return null;
    }

    public void create(M12ObjectIdentity objectID,
                       String machine, ParameterSet params) throws
        M12Exception
    {

    }

    //---------
    // destroy
    //---------
    public void destroy(M12ObjectIdentity objectID,
                        String machine, ParameterSet params) throws
        M12Exception
    {
    }

    /**
     * Initializes the CPU threshold and the process filter used by needToCollect
     * from the parameters passed to enumerateInstances.
     * Called By:  enumerateInstances
     * Calls: buildPropertyArray
     * @param params params argument of enumerateInstances
     */
    private void createFilter(ParameterSet params)
    {
        String methodName="createFilter";

        // The filter is rebuilt on every enumeration, so entries from an earlier call do not carry
        // over.
        theFilter.clear();

        // first...get the cpu threshold value...
        Vector cpuValues = (Vector)params.getParam("cpuThr");
        if(cpuValues != null) {
            // Only the first element is used, so the vector must hold at least one Double.
            hiCpuThr = ((Double)cpuValues.elementAt(0)).doubleValue();
            cpuThrFlag = true;
            String logMsg = "CPU threshold: "+hiCpuThr;
            trace.log(1, LOG_COMPONENT, methodName, logMsg);
        }
        else {
            String logMsg = "No CPU threshold passed from workspace";
            trace.log(1, LOG_COMPONENT, methodName, logMsg);
            hiCpuThr = 0.0;
            // With the threshold at 0.0 and procCpu left at -1, the CPU test in needToCollect
            // never passes, so only zombies and filter matches are collected.
            cpuThrFlag = false;  //Dont collect CPU values
        }


        //This is the read only set of process filter      
        Vector filterProcessList = (Vector)params.getParam("processes");

        // Without a "processes" parameter, needToCollect collects every process and ignores the
        // CPU threshold.
        if (filterProcessList == null)
        {
            //No filtering of process names desired so we set this to false here to
            //avoid filtering attempts.
            filterPresent = false;
            return;   
        }

        filterPresent = true;
        filterSize = filterProcessList.size();
        
        

        String [] filterItems = new String[filterSize];
        for(int i=0; i<filterItems.length; i++) 
        {
            ArrayList filterAttributes = null;

            String fItem = (String)filterProcessList.elementAt(i);
            filterItems[i]=fItem;

            // A plain entry such as "httpd" becomes "basename=httpd". The test looks at the whole
            // raw entry, so an entry with several pairs gets no prefix.
            if(fItem.indexOf("=") ==-1) {
                fItem = "basename=" + fItem;  //A plain value is treated as a basename
            }

            // Find out if terminal= was passed in
            if (fItem.indexOf("terminal=") != -1)
            {
                isParameterTerminalUsed = true;
            }

            // Find out if arguments= was passed in
            if (fItem.indexOf("arguments=") != -1)
            {
                isParameterArgumentsUsed = true;
            }

            // Find out if user= was passed in

            if (fItem.indexOf("user=") != -1)
            {
                isParameterUidUsed = true;
                initIDs = true;
            }

            // Find out if effectiveUser= was passed in

            if (fItem.indexOf("effectiveUser=") != -1)
            {
                isParameterEuidUsed = true;
                initIDs = true;
            }

            // Find out if group= was passed in

            if (fItem.indexOf("group=") != -1)
            {
                isParameterGidUsed = true;
                initIDs = true;
            }

            // Find out if effectiveGroup= was passed in

            if (fItem.indexOf("effectiveGroup=") != -1)
            {
                isParameterEgidUsed = true;
                initIDs = true;
            }

            filterAttributes = buildPropertyArray(fItem);

            //each filter entry is a list of [key, value] pairs
            //e.g. "name=Xyz&status=Zombie" --> ArrayList[[name, Xyz], [status, Zombie]]
            theFilter.add(filterAttributes);
        }
    }

    /**
     * This method breaks apart a filter string into an ArrayList 
     * of name/value pairs separated by '&'. A backslash escapes '\', '&' and '='.
     * Escaped '=' and '\' characters are kept escaped so that separatePair treats them literally.
     * @param filterString filter string of one filter entry
     * @return ArrayList containing array pairs, or null if an undefined escape is found
     */
    private ArrayList buildPropertyArray(String filterString)
    {
        ArrayList pairs = new ArrayList();
        StringBuffer value = new StringBuffer();
        int state = 1;
        String methodName = "buildPropertyArray";

        for(int i=0; i<filterString.length(); i++) {
            char ch = filterString.charAt(i);
            switch(state) {
                // Escaped '&' is added here unescaped, so it no longer splits pairs. For example,
                // "name=a\&b&status=Zombie" gives [name, a&b] and [status, Zombie]. A lone
                // trailing backslash ends the loop in state 2 and is dropped.
                case 1:  //normal processing
                    if(ch == '\\') {
                        state = 2;
                    }
                    else if(ch == '&') {
                        pairs.add(separatePair(value.toString()));
                        value = new StringBuffer();
                    }
                    else 
                        value.append(ch);

                    break;
                case 2:  //previous character was an escape
                    if (ch != '\\' && ch != '&' && ch != '=')
                    {
                        trace.log(0, LOG_COMPONENT, methodName, "Current character "+ch+" is undefined.");
                        return null;
                    }
                    else if (ch == '=' || ch == '\\')   // keep the escape for separatePair
                        value.append('\\').append(ch);
                    else                        // Found one of the legal characters
                        value.append(ch);

                    state = 1;
                    break;
            } //end switch
        }  //end for

        pairs.add(separatePair(value.toString()));

        return pairs;
    }

    /**
     * Helper method
     * This method separates the name=value pair into an array. Escaped values
     * are unescaped as part of the parsing
     * @param str filter property in name=value format
     * @return array of name and value, or null if the pair is malformed
     */
    private String[] separatePair(String str)
    {
        int count = 0;
        int state = 1;
        String sArray[] = new String[2];
        StringBuffer sB = new StringBuffer();
        String methodName = "separatePair";

        for (int j=0; j<str.length(); j++) {      // Iterate through each char
            char ch = str.charAt(j);
            switch (state) {
                case 1:
                    if (ch == '\\')
                        state = 2;
                    else if (ch == '=') {
                        // Only the first unescaped '=' splits name from value; a second one makes
                        // the pair malformed. If there is no '=' at all, the name slot stays null.
                        if (count == 0) {
                            sArray[0] = sB.toString();
                            count++;
                            sB = new StringBuffer();
                        } else
                            return null;
                    } else
                        sB.append(ch);
                    break;

                case 2:
                    if (ch == '\\' || ch == '&' || ch == '=') {   // Found one of the legal characters
                        sB.append(ch);
                        state = 1;
                    } else {
                        return null;
                    }
                    break;
            }
        }       // End for

        sArray[1] = sB.toString();

        return sArray;
    }
    /**
     * Checks a single key/value predicate of a filter against the attributes of a process.
     * Called within the needToCollect method.
     *
     * @param theProcId  Process Id of the process being checked
     * @param keyValues  Key and Value separated out from the filter string
     * @param basename basename of the process
     * @param name name of the process
     * @param terminal terminal of the process
     * @param arguments arguments of the process
     * @param status status of the process
     * @param uid uid of the process
     * @param gid gid of the process
     * @param euid euid of the process
     * @param egid egid of the process
     * @return True if the pair matches the process
     */
    private boolean match(int theProcId, String[] keyValues, String basename,
                          String name, String terminal, String arguments,
                          String status, int uid, int gid, int euid, int egid)
    {
        boolean found = true;
        String methodName = "match";
        // A malformed pair (no '=', or a second unescaped '=') fails the filter entry.
        if (keyValues == null || keyValues[0] == null)
            return false;
        String key = keyValues[0];
        String val = keyValues[1];

        if (key.equals("basename"))
        {
            if (!val.equals(basename))
                found = false;
        }
        else if (key.equals("name"))
        {
            if (!val.equals(name))
                found = false;

        }
        else if (isParameterTerminalUsed && key.equals("terminal"))
        {
            if (!val.equals(terminal))
                found = false;

        }
        else if (isParameterArgumentsUsed && key.equals("arguments"))
        {
            if (!val.equals(arguments))
                found = false;

        }
        else if (isParameterUidUsed && key.equals("user"))
        {
            // The name is turned into a numeric id for each process checked. An unknown name gives
            // -1, so it only matches a process whose id is -1.
            if (getRealValue(key, val) != uid)
                found = false;

        }
        else if (isParameterGidUsed && key.equals("group"))
        {
            if (getRealValue(key, val) != gid)
                found = false;

        }
        else if (isParameterEuidUsed && key.equals("effectiveUser"))
        {
            if (getRealValue(key, val) != euid)
                found = false;

        }
        else if (isParameterEgidUsed && key.equals("effectiveGroup"))
        {
            if (getRealValue(key, val) != egid)
                found = false;

        }
        else if (key.equals("status"))
        {
            if (!val.equals(status))
                found = false;

        }
        else {
            // An unknown key fails the whole filter entry, because needToCollect requires every
            // pair to match.
            found = false;

        }
        return found;
    }

    /**
     * helper for match to look up the numeric user or group id for a name
     * @param key Attribute
     * @param val Specified key value
     * @return Look up value that corresponds to val as an integer, or -1 if not found.
     */
    private int getRealValue(String key, String val)
    {
        String methodName = "getRealValue";
        // -1 is returned when the key is not a user or group key, or when the id does not parse as
        // an int.
        int realValue = -1;

        try {
            if(key.equals("user") || key.equals("effectiveUser")) {
                realValue =  Integer.parseInt(dmxUser.getId(val));
            } else if(key.equals("group") || key.equals("effectiveGroup")) {
                realValue = Integer.parseInt(dmxGroup.getId(val));
            }
        }
        catch(NumberFormatException nfe) {
            String logMessage = "The id was not found for "+ key + " " + val;
            trace.log(2, LOG_COMPONENT, methodName, logMessage);
        }
        return realValue;
    }

    /**
    * Main logic that determines the collection method based on 'all' input variables
    * Called By:  enumerateInstances
    * Calls: match
    * @param procData The data of the process being 'ideally' collected
    * @return true if this process needs to be collected, false otherwise
    */
   
    private boolean needToCollect(ProcData procData)
    {
        boolean shouldCollect = false;
        int filterCount = 0;
        int theProcId = -1;
        String methodName = "needToCollect";
        String baseName = "";
        String name = "";
        String terminal = "";
        String arguments = "";
        String status = "";
        int uid = 0;
        int gid = 0;
        int euid = 0;
        int egid = 0;
        float procCpu = -1;
        

        // With no filter, every process is collected before the CPU or status tests run.
        if(!filterPresent) 
        {
            return true;   //No filtering of process names desired so we need to collect
        }
        theProcId = procData.getPid();
        if (cpuThrFlag)
           procCpu = procData.getPercentProcessorTime();
        
        //Always collect a process that exceeds the CPU threshold
        if (procCpu > hiCpuThr)
        {
            shouldCollect = true;
        }
        else 
        {
            status = procData.getStatus();
            // Zombies are always collected, whatever the filter says; status is read first for
            // this check.
            if (status.equals("Zombie")) 
            {
            //always also collect the Zombie processes
                shouldCollect = true;
            }
            else
            //Now check whether this is a process the users wants collected
            {
                //Get the values needed by the filter
                baseName = procData.getBasename();
                name = procData.getName();

                if(isParameterTerminalUsed) {
                    terminal = procData.getTerminal();
                }

                if(isParameterArgumentsUsed) {
                    arguments = procData.getArguments();
                }
             
                //Strip the leading process name from the arguments
                if(arguments != null && arguments != "" && arguments.indexOf(" ")!=-1)
                {
                   arguments = arguments.substring(arguments.indexOf(" ")+1, arguments.length()); 
                }
                if(isParameterUidUsed) {
                    uid = procData.getUid();
                }

                if(isParameterEuidUsed) {
                    euid = procData.getEuid();
                }

                if(isParameterGidUsed) {
                    gid = procData.getGid();
                }

                if(isParameterEgidUsed) {
                    egid = procData.getEgid();
                }
                //As part of the filtering, we need to loop through the entire filter for
                //each process reported by the sniffer
                
                while(filterCount < filterSize)
                {
                    ArrayList filterAttributes = (ArrayList)theFilter.get(filterCount);  //ArrayList of attributes
                    int attCount = 0;

                    //All predicates of one filter entry must match; an entry with an undefined
                    //escape (null) matches nothing
                    while(filterAttributes != null && attCount < filterAttributes.size()) 
                    {
                        shouldCollect = match(theProcId,(String[])filterAttributes.get(attCount),
                                   baseName, name, terminal, arguments, status,
                                   uid, gid, euid, egid);
                        if (!shouldCollect)
                            break;
                        attCount++;
                    }        
                    //Any matching filter entry is enough
                    if (shouldCollect)
                        return shouldCollect;
                    filterCount++;
                }
            }
       }  
            
       return shouldCollect;
  }
}
