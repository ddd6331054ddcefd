/*
 * Checks the user ILT against /etc/passwd and who. Each user is listed with its id, Users=any
 * selects root, and root's numLogged equals the number of who lines for root.
 */
package com.syrerio.dmunix.ep.ilts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrerio.dmunix.ep.example.IltCall;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DMXUserIltTest {

  @Test
  public void usersAndIdsAgreeWithEtcPasswdAndLoginsAreCounted() throws Exception {
    IltCall call = new IltCall(new DMXUserIlt(), "User");
    Map found = call.enumerate();
    List lines = Files.readAllLines(Paths.get("/etc/passwd"));
    for (int i = 0; i < lines.size(); i++) {
      // The limit of -1 keeps trailing empty fields, so f[2] is always the numeric user id.
      String[] f = ((String)lines.get(i)).split(":", -1);
      assertEquals(f[2], call.get(IltCall.of(found, "userName=" + f[0]), "id"));
    }
    assertTrue(new IltCall(new DMXUserIlt(), "User", "Users=any").enumerate().containsKey("userName=root"));
    // who lists the same utmp USER_PROCESS records getLogged counts.
    Process who = new ProcessBuilder("who").start();
    long sessions = new BufferedReader(new InputStreamReader(who.getInputStream())).lines()
      .filter(l -> l.startsWith("root ")).count();
    assertEquals(String.valueOf(sessions), call.get(IltCall.of(found, "userName=root"), "numLogged"));
  }
}
