/*
 * Checks that the storage-pool ILT selects a pool by exact name and formats its values. Sizes and
 * the activity level come back as whole numbers and fault, page and transition rates as decimals.
 */
package com.syrerio.dmunix.ep.ilts.OS400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrerio.dmunix.ep.example.IltCall;

import java.util.Map;

import org.junit.Test;

public class DM4StoragePoolIltTest {

  @Test
  public void namedPoolAnswersItsSizesAndRates() throws Exception {
    // Only *BASE gets values; the other pools serve only to be left out.
    IltCall.dm4Data("DM4StoragePool.getEnumeration=*MACHINE,*BASE,*INTERACT",
      "DM4StoragePool.getTotalSizeMBytes.*BASE=6144", "DM4StoragePool.getMachinePortionMBytes.*BASE=12",
      "DM4StoragePool.getActivityLevel.*BASE=120", "DM4StoragePool.getDatabaseFaults.*BASE=3.5",
      "DM4StoragePool.getNonDatabaseFaults.*BASE=6.75", "DM4StoragePool.getDatabasePages.*BASE=42.5",
      "DM4StoragePool.getNonDatabasePages.*BASE=25", "DM4StoragePool.getActiveToWaitTransitions.*BASE=310.5",
      "DM4StoragePool.getWaitToIneligibleTransitions.*BASE=0.25",
      "DM4StoragePool.getActiveToIneligibleTransitions.*BASE=0.5");
    IltCall call = new IltCall(new DM4StoragePoolIlt(), "StoragePool", "StoragePools=*BASE");
    Map found = call.enumerate();
    // *MACHINE and *INTERACT are not named, so only *BASE is found.
    assertEquals(1, found.size());
    Object pool = IltCall.of(found, "storagePoolName=*BASE");
    String[] names = { "totalSizeMBytes", "machinePortionMBytes", "activityLevel", "databaseFaults",
      "nonDatabaseFaults", "databasePages", "nonDatabasePages", "activeToWaitTransitions",
      "waitToIneligibleTransitions", "activeToIneligibleTransitions" };
    // nonDatabasePages is set as 25 but expected as 25.0, because rates are read as decimals,
    // while sizes such as 6144 keep their integer form.
    String[] values = { "6144", "12", "120", "3.5", "6.75", "42.5", "25.0", "310.5", "0.25", "0.5" };
    for (int i = 0; i < names.length; i++)
      assertEquals(names[i], values[i], call.get(pool, names[i]));
    // No pool selected gives an empty enumeration here, not null.
    assertTrue(new IltCall(new DM4StoragePoolIlt(), "StoragePool", "StoragePools=*SPOOL").enumerate().isEmpty());
  }
}
