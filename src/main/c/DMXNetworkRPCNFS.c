/*
 * Native provider for com.syrerio.dmunix.ep.providers.DMXNetworkRPCNFS on Linux.
 * Each getter reads the running total from /proc/net/rpc/nfs (client) or /proc/net/rpc/nfsd
 * (server); 0 where the file or the counter is absent, as without NFS. Totals are cut to int as
 * the Java declares them; the ILT's int differences stay right across the wrap.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define CLIENT "/proc/net/rpc/nfs"
#define SERVER "/proc/net/rpc/nfsd"

/*
 * The values of the line that starts with label, e.g. "rpc 10 2 0", from index first on; at
 * index 0 is the first value after the label. all selects the sum of all the values from first
 * on, else the one value at first.
 */
static unsigned long long value(const char *file, const char *label, int first, int all)
{
    char line[4096];
    char *p, *end;
    unsigned long long v, total = 0;
    size_t len = strlen(label);
    int i;
    FILE *f = fopen(file, "r");

    if (f == NULL)
        return 0;
    while (fgets(line, sizeof line, f) != NULL) {
        if (strncmp(line, label, len) != 0 || line[len] != ' ')
            continue;
        for (i = 0, p = line + len; ; i++, p = end) {
            v = strtoull(p, &end, 10);
            if (end == p)
                break;
            if (i == first && !all) {
                total = v;
                break;
            }
            if (i >= first && all)
                total += v;
        }
        break;
    }
    fclose(f);
    return total;
}

/*
 * One NFS operation of the server over the versions: its index in the proc2 and proc3 lines
 * ("proc3 22 null getattr setattr lookup ...", the count at 0) and in proc4ops (op n at n + 1).
 */
static jint serverOp(int v2, int v3, int v4)
{
    return (jint)(value(SERVER, "proc2", v2, 0) + value(SERVER, "proc3", v3, 0)
                  + value(SERVER, "proc4ops", v4 + 1, 0));
}

/* All NFS calls of a side: every count of the procN lines (after the count of counts at 0). */
static jint nfsCalls(const char *file)
{
    return (jint)(value(file, "proc2", 1, 1) + value(file, "proc3", 1, 1) + value(file, "proc4", 1, 1));
}

#define GETTER(method, expr) \
JNIEXPORT jint JNICALL \
Java_com_syrerio_dmunix_ep_providers_DMXNetworkRPCNFS_##method(JNIEnv *env, jclass cls) \
{ \
    return (jint)(expr); \
}

/* Client "rpc calls retrans authrefresh"; the Linux client counts no bad calls, bad xids or timeouts. */
GETTER(getRPCClientCalls, value(CLIENT, "rpc", 0, 0))
GETTER(getRPCClientBadCalls, 0)
GETTER(getRPCClientBadXid, 0)
GETTER(getRPCClientTimeouts, 0)
GETTER(getRPCClientRetrans, value(CLIENT, "rpc", 1, 0))

/*
 * Server "rpc calls badcalls badfmt badauth badclnt"; duplicate checks are the lookups in the
 * reply cache ("rc hits misses nocache": hits + misses), duplicate requests the hits.
 */
GETTER(getRPCServerCalls, value(SERVER, "rpc", 0, 0))
GETTER(getRPCServerBadCalls, value(SERVER, "rpc", 1, 0))
GETTER(getRPCServerDupChecks, value(SERVER, "rc", 0, 0) + value(SERVER, "rc", 1, 0))
GETTER(getRPCServerDupReqs, value(SERVER, "rc", 0, 0))

/* NFS bad calls are not counted apart from the RPC ones on Linux. NFSv4 ops: GETATTR 9,
   LOOKUP 15, READ 25, READLINK 27, WRITE 38. */
GETTER(getNFSServerCalls, nfsCalls(SERVER))
GETTER(getNFSServerBadCalls, 0)
GETTER(getNFSServerLookup, serverOp(5, 4, 15))
GETTER(getNFSServerGetattr, serverOp(2, 2, 9))
GETTER(getNFSServerWrite, serverOp(9, 8, 38))
GETTER(getNFSServerRead, serverOp(7, 7, 25))
GETTER(getNFSServerReadlink, serverOp(6, 6, 27))

GETTER(getNFSClientCalls, nfsCalls(CLIENT))
GETTER(getNFSClientBadCalls, 0)
