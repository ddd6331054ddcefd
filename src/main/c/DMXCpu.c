/*
 * Native provider for com.syrerio.dmunix.ep.providers.DMXCpu on Linux.
 * refresh() takes a reading into the statics below; the getters return that reading.
 */
#include <jni.h>
#include <stdio.h>
#include <unistd.h>

/* The latest reading; -1 where a value could not be read. */
static float idleTime = -1, sysTime = -1, userTime = -1;
static float loadAvg1 = -1, loadAvg5 = -1, loadAvg15 = -1;

/* Reads /proc/stat and /proc/loadavg; 0 when both were read, -1 otherwise. */
static int readCpu(void)
{
    unsigned long long user, nice, sys, idle;
    double ticks = (double)sysconf(_SC_CLK_TCK);
    double l1, l5, l15;
    int rc = 0;
    FILE *f;

    idleTime = sysTime = userTime = -1;
    loadAvg1 = loadAvg5 = loadAvg15 = -1;

    /* The first line is the "cpu" line of all CPUs: user nice system idle ..., in clock ticks. */
    f = fopen("/proc/stat", "r");
    if (f != NULL && fscanf(f, "cpu %llu %llu %llu %llu", &user, &nice, &sys, &idle) == 4
        && ticks > 0) {
        userTime = (float)((user + nice) / ticks);   /* user includes nice */
        sysTime = (float)(sys / ticks);
        idleTime = (float)(idle / ticks);
    }
    else
        rc = -1;
    if (f != NULL)
        fclose(f);

    f = fopen("/proc/loadavg", "r");
    if (f != NULL && fscanf(f, "%lf %lf %lf", &l1, &l5, &l15) == 3) {
        loadAvg1 = (float)l1;
        loadAvg5 = (float)l5;
        loadAvg15 = (float)l15;
    }
    else
        rc = -1;
    if (f != NULL)
        fclose(f);
    return rc;
}

JNIEXPORT void JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXCpu_initCpu(JNIEnv *env, jclass cls)
{
    readCpu();
}

JNIEXPORT jint JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXCpu_refresh(JNIEnv *env, jclass cls)
{
    return readCpu();
}

JNIEXPORT jfloat JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXCpu_getIdleTime(JNIEnv *env, jclass cls)
{
    return idleTime;
}

JNIEXPORT jfloat JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXCpu_getSysTime(JNIEnv *env, jclass cls)
{
    return sysTime;
}

JNIEXPORT jfloat JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXCpu_getUserTime(JNIEnv *env, jclass cls)
{
    return userTime;
}

JNIEXPORT jfloat JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXCpu_getLoadAvg1(JNIEnv *env, jclass cls)
{
    return loadAvg1;
}

JNIEXPORT jfloat JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXCpu_getLoadAvg5(JNIEnv *env, jclass cls)
{
    return loadAvg5;
}

JNIEXPORT jfloat JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXCpu_getLoadAvg15(JNIEnv *env, jclass cls)
{
    return loadAvg15;
}
