/*
 * Fills the data file named by DM4METRICS_DATA with ASPs 1, 2 and 5 and one value for each
 * property of ASP 5. It checks which ASP parameters are selected and in what order, and that each
 * property returns the value given for it.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import static org.junit.Assert.assertEquals;

import com.syrerio.dmunix.ep.example.IltCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class DM4ASPIltTest {

  static final String[] PROPS = { "totalMBytes", "totalAvailableMBytes", "protectedMBytes",
    "protectedAvailableMBytes", "unprotectedMBytes", "unprotectedAvailableMBytes", "overflowStorageMBytes",
    "numberDiskUnits", "allocatedToSystemStorageMBytes", "assignedDisks" };

  @Test
  public void numbersInTheListAreSelectedAndEachPropertyReadsItsNative() throws Exception {
    // dm4Data replaces the file, so each test starts from only the lines it writes itself.
    IltCall.dm4Data("DM4ASP.getEnumeration=1,2,5");
    for (int i = 0; i < PROPS.length; i++)
      IltCall.dm4Append("DM4ASP.get" + Character.toUpperCase(PROPS[i].charAt(0)) + PROPS[i].substring(1) + ".5=" + (i + 1));
    // 3 is not on the system and X is not a number, so only 5 and 1 remain, listed in parameter
    // order rather than system order.
    IltCall call = new IltCall(new DM4ASPIlt(), "ASP", "ASPs=5", "ASPs=3", "ASPs=X", "ASPs=1");
    Map found = call.enumerate();
    assertEquals(Arrays.asList("aspName=5", "aspName=1"), new ArrayList(found.keySet()));
    for (int i = 0; i < PROPS.length; i++)
      assertEquals(PROPS[i], String.valueOf(i + 1), call.get(IltCall.of(found, "aspName=5"), PROPS[i]));
    // Repeating 5 still gives one instance for it.
    assertEquals(Arrays.asList("aspName=5", "aspName=1"), new ArrayList(new IltCall(new DM4ASPIlt(), "ASP",
      "ASPs=5", "ASPs=5", "ASPs=5", "ASPs=1").enumerate().keySet()));
    // *all lists every ASP in the order the system gives them.
    assertEquals(Arrays.asList("aspName=1", "aspName=2", "aspName=5"),
      new ArrayList(new IltCall(new DM4ASPIlt(), "ASP", "ASPs=*all").enumerate().keySet()));
  }
}
