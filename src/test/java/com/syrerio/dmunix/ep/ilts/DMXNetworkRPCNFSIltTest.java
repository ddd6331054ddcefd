/*
 * Reads the delta of every RPC and NFS counter from the "spare=Total" instance of the RPC/NFS ILT.
 * Each value must parse as an int, and all must be zero on a host with no /proc/net/rpc/nfs or
 * nfsd file.
 */
package com.syrerio.dmunix.ep.ilts;

import static org.junit.Assert.assertEquals;

import com.syrerio.dmunix.ep.example.IltCall;

import java.io.File;

import org.junit.Test;

public class DMXNetworkRPCNFSIltTest {

  private static final String[] PROPERTIES = { "RPCClientCalls", "RPCClientBadCalls", "RPCClientBadXid",
    "RPCClientTimeouts", "RPCClientRetrans", "RPCServerCalls", "RPCServerBadCalls", "RPCServerDupChecks",
    "RPCServerDupReqs", "NFSServerCalls", "NFSServerBadCalls", "NFSServerLookup", "NFSServerGetattr",
    "NFSServerWrite", "NFSServerRead", "NFSServerReadlink", "NFSClientCalls", "NFSClientBadCalls" };

  @Test
  public void totalAnswersEveryProperty() throws Exception {
    IltCall call = new IltCall(new DMXNetworkRPCNFSIlt(), "NetworkRPCNFS");
    // An enumeration comes first so that the checked one has earlier counts to take its deltas
    // from.
    call.enumerate();
    Object total = IltCall.of(call.enumerate(), "spare=Total");
    boolean noNfs = !new File("/proc/net/rpc/nfs").exists() && !new File("/proc/net/rpc/nfsd").exists();
    for (int i = 0; i < PROPERTIES.length; i++) {
      // parseInt fails the test on any value that is not a whole number, whether or not NFS is
      // present.
      int delta = Integer.parseInt(call.get(total, "delta" + PROPERTIES[i]));
      if (noNfs)
        assertEquals(PROPERTIES[i], 0, delta);
    }
  }
}
