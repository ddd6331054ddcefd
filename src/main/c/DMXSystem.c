/*
 * Native provider for com.syrerio.dmunix.ep.providers.DMXSystem on Linux.
 */
#include <jni.h>
#include <stdio.h>

/* Seconds since boot: the first field of /proc/uptime, -1 when it cannot be read. */
JNIEXPORT jfloat JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXSystem_getSystemUpTime(JNIEnv *env, jclass cls)
{
    double up = -1;
    FILE *f = fopen("/proc/uptime", "r");

    if (f != NULL) {
        if (fscanf(f, "%lf", &up) != 1)
            up = -1;
        fclose(f);
    }
    return (jfloat)up;
}
