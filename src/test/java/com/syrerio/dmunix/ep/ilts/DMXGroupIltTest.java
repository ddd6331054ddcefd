/*
 * Checks the group ILT against /etc/group: each group is listed with the right id and passwordNull
 * flag. With the Groups parameter set to any, exactly the irregular groups are selected; a
 * processes filter naming a group that does not exist leaves root out.
 */
package com.syrerio.dmunix.ep.ilts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrerio.dmunix.ep.example.IltCall;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DMXGroupIltTest {

  @Test
  public void groupsAndIdsAgreeWithEtcGroup() throws Exception {
    IltCall call = new IltCall(new DMXGroupIlt(), "Group");
    Map found = call.enumerate();
    List lines = Files.readAllLines(Paths.get("/etc/group"));
    for (int i = 0; i < lines.size(); i++) {
      // The limit of -1 keeps trailing empty fields, so a line like "g::5:" still gives four
      // fields with f[1] empty.
      String[] f = ((String)lines.get(i)).split(":", -1);
      Object group = IltCall.of(found, "groupName=" + f[0]);
      assertEquals(f[2], call.get(group, "id"));
      // passwordNull is "1" when the password field is empty and "0" otherwise.
      assertEquals(f[1].isEmpty() ? "1" : "0", call.get(group, "passwordNull"));
    }
  }

  @Test
  public void groupsParameterSelectsTheIrregularOnes() throws Exception {
    IltCall call = new IltCall(new DMXGroupIlt(), "Group", "Groups=any");
    Map found = call.enumerate();
    assertTrue(found.containsKey("groupName=root"));
    IltCall allCall = new IltCall(new DMXGroupIlt(), "Group");
    Map all = allCall.enumerate();
    for (Object key : all.keySet()) {
      Object group = all.get(key);
      // A group counts as irregular when it is root, has id 0, has an empty password or is
      // duplicated; with Groups=any the selected set must equal exactly these.
      boolean irregular = key.equals("groupName=root") || allCall.get(group, "id").equals("0")
        || allCall.get(group, "passwordNull").equals("1") || allCall.get(group, "duplicated").equals("1");
      assertEquals(key.toString(), irregular, found.containsKey(key));
    }
    assertFalse(new IltCall(new DMXGroupIlt(), "Group", "processes=group=nosuchgroup").enumerate().containsKey("groupName=root"));
  }
}
