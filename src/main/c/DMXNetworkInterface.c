/*
 * Native provider for com.syrerio.dmunix.ep.providers.DMXNetworkInterface on Linux.
 * getNetworkInterfaces() reads /proc/net/dev into the table below; the counter getters return
 * that reading. Type and status are asked of the kernel (ioctl) on each call.
 */
#include <jni.h>
#include <net/if.h>
#include <net/if_arp.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/ioctl.h>
#include <sys/socket.h>
#include <unistd.h>

struct netIf {
    char name[IFNAMSIZ];
    long long inPackets, inErrors, outPackets, outErrors, collisions, inBytes, outBytes;
};

/* The interfaces of the latest getNetworkInterfaces call. */
static struct netIf *table = NULL;
static int count = 0;

/* The names in /proc/net/dev, null when it cannot be read. */
JNIEXPORT jobjectArray JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXNetworkInterface_getNetworkInterfaces(JNIEnv *env, jclass cls)
{
    char line[512];
    char *colon;
    struct netIf n;
    jobjectArray result;
    int i;
    FILE *f = fopen("/proc/net/dev", "r");

    count = 0;
    if (f == NULL)
        return NULL;
    /* Two header lines, then "name: rx bytes packets errs drop fifo frame compressed multicast
       tx bytes packets errs drop fifo colls carrier compressed". */
    while (fgets(line, sizeof line, f) != NULL) {
        colon = strchr(line, ':');
        if (colon == NULL)
            continue;
        *colon = '\0';
        memset(&n, 0, sizeof n);
        sscanf(line, "%15s", n.name);   /* IFNAMSIZ - 1 */
        sscanf(colon + 1, "%lld %lld %lld %*s %*s %*s %*s %*s %lld %lld %lld %*s %*s %lld",
               &n.inBytes, &n.inPackets, &n.inErrors,
               &n.outBytes, &n.outPackets, &n.outErrors, &n.collisions);
        table = realloc(table, (count + 1) * sizeof n);
        table[count++] = n;
    }
    fclose(f);

    result = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (i = 0; result != NULL && i < count; i++)
        (*env)->SetObjectArrayElement(env, result, i, (*env)->NewStringUTF(env, table[i].name));
    return result;
}

/* The table entry of a name, NULL when it was not in the latest reading. */
static struct netIf *find(JNIEnv *env, jstring nwname)
{
    struct netIf *found = NULL;
    const char *name = (*env)->GetStringUTFChars(env, nwname, NULL);
    int i;

    for (i = 0; name != NULL && i < count && found == NULL; i++)
        if (strcmp(table[i].name, name) == 0)
            found = &table[i];
    if (name != NULL)
        (*env)->ReleaseStringUTFChars(env, nwname, name);
    return found;
}

/* Fills ifr for the name and runs the ioctl; 0 on success. */
static int ask(JNIEnv *env, jstring nwname, unsigned long request, struct ifreq *ifr)
{
    int rc = -1;
    int s = socket(AF_INET, SOCK_DGRAM, 0);
    const char *name = (*env)->GetStringUTFChars(env, nwname, NULL);

    if (s >= 0 && name != NULL) {
        memset(ifr, 0, sizeof *ifr);
        strncpy(ifr->ifr_name, name, IFNAMSIZ - 1);
        rc = ioctl(s, request, ifr);
    }
    if (name != NULL)
        (*env)->ReleaseStringUTFChars(env, nwname, name);
    if (s >= 0)
        close(s);
    return rc;
}

/* The hardware type of the interface, in the words SnmpNetworkInterface uses. */
JNIEXPORT jstring JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXNetworkInterface_getType(JNIEnv *env, jclass cls, jstring nwname)
{
    struct ifreq ifr;
    const char *type = "NOTSUPPORTED";

    if (ask(env, nwname, SIOCGIFHWADDR, &ifr) == 0) {
        switch (ifr.ifr_hwaddr.sa_family) {
        case ARPHRD_ETHER:
            type = "ETHERNET";
            break;
        case ARPHRD_LOOPBACK:
            type = "LOOPBACK";
            break;
        case ARPHRD_IEEE802:
        case ARPHRD_IEEE802_TR:
            type = "TOKENRING";
            break;
        case ARPHRD_FDDI:
            type = "FDDI";
            break;
        }
    }
    return (*env)->NewStringUTF(env, type);
}

/* Up and running (carrier present), up without carrier, down, or UNKNOWN when it cannot be asked. */
JNIEXPORT jstring JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXNetworkInterface_getStatus(JNIEnv *env, jclass cls, jstring nwname)
{
    struct ifreq ifr;
    const char *status = "UNKNOWN";

    if (ask(env, nwname, SIOCGIFFLAGS, &ifr) == 0) {
        if (!(ifr.ifr_flags & IFF_UP))
            status = "DOWN";
        else if (ifr.ifr_flags & IFF_RUNNING)
            status = "UP_RUNNING";
        else
            status = "UP_NOTRUNNING";
    }
    return (*env)->NewStringUTF(env, status);
}

/* The counters of the latest reading, 0 for a name not in it. */
#define COUNTER(method, field) \
JNIEXPORT jlong JNICALL \
Java_com_syrerio_dmunix_ep_providers_DMXNetworkInterface_##method(JNIEnv *env, jclass cls, jstring nwname) \
{ \
    struct netIf *n = find(env, nwname); \
    return n == NULL ? 0 : n->field; \
}

COUNTER(getInPackets, inPackets)
COUNTER(getInPacketsErr, inErrors)
COUNTER(getOutPackets, outPackets)
COUNTER(getOutPacketsErr, outErrors)
COUNTER(getCollisions, collisions)
COUNTER(getInBytes, inBytes)
COUNTER(getOutBytes, outBytes)
