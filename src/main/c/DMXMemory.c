/*
 * Native provider for com.syrerio.dmunix.ep.providers.DMXMemory on Linux.
 * refresh() reads /proc/vmstat and /proc/meminfo into the statics below; the getters return them.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

/* The latest reading; -1 where a value could not be read. Sizes are in KB, as meminfo gives them. */
static long long pageIns = -1, pageOuts = -1;
static long long memTotal = -1, memAvail = -1, swapTotal = -1, swapFree = -1;

/* Reads "name value" lines of a /proc file into the variables whose names match; -1 if unreadable. */
static int readValues(const char *file, const char **names, long long **values, int n)
{
    char name[64];
    long long value;
    int i;
    FILE *f = fopen(file, "r");

    if (f == NULL)
        return -1;
    while (fscanf(f, "%63s %lld%*[^\n]", name, &value) == 2) {
        for (i = 0; i < n; i++)
            if (strcmp(name, names[i]) == 0)
                *values[i] = value;
    }
    fclose(f);
    return 0;
}

static int readMemory(void)
{
    /*
     * Page-ins and page-outs are pgpgin and pgpgout, everything paged in from and out to disk
     * (the kernel counts them in KB).
     */
    const char *vmNames[] = { "pgpgin", "pgpgout" };
    long long *vmValues[] = { &pageIns, &pageOuts };
    /*
     * Available memory is MemAvailable (free plus what can be reclaimed without swapping);
     * kernels before 3.14 lack it, so MemFree is read first and MemAvailable overrides it.
     */
    const char *memNames[] = { "MemTotal:", "MemFree:", "MemAvailable:", "SwapTotal:", "SwapFree:" };
    long long *memValues[] = { &memTotal, &memAvail, &memAvail, &swapTotal, &swapFree };
    int rc;

    pageIns = pageOuts = memTotal = memAvail = swapTotal = swapFree = -1;
    rc = readValues("/proc/vmstat", vmNames, vmValues, 2);
    return readValues("/proc/meminfo", memNames, memValues, 5) | rc;
}

JNIEXPORT void JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXMemory_initialize(JNIEnv *env, jclass cls)
{
    readMemory();
}

JNIEXPORT jint JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXMemory_refresh(JNIEnv *env, jclass cls)
{
    return readMemory();
}

JNIEXPORT jlong JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXMemory_getPageIns(JNIEnv *env, jclass cls)
{
    return pageIns;
}

JNIEXPORT jlong JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXMemory_getPageOuts(JNIEnv *env, jclass cls)
{
    return pageOuts;
}

/* Virtual storage is memory plus swap. */
JNIEXPORT jlong JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXMemory_getTotalVirtualStorage(JNIEnv *env, jclass cls)
{
    return (memTotal < 0 || swapTotal < 0) ? -1 : memTotal + swapTotal;
}

JNIEXPORT jlong JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXMemory_getUsedVirtualStorage(JNIEnv *env, jclass cls)
{
    return (memTotal < 0 || swapTotal < 0 || memAvail < 0 || swapFree < 0) ? -1
        : memTotal + swapTotal - memAvail - swapFree;
}

JNIEXPORT jlong JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXMemory_getAvailVirtualStorage(JNIEnv *env, jclass cls)
{
    return (memAvail < 0 || swapFree < 0) ? -1 : memAvail + swapFree;
}

JNIEXPORT jlong JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXMemory_getTotalSwapSpace(JNIEnv *env, jclass cls)
{
    return swapTotal;
}

JNIEXPORT jlong JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXMemory_getUsedSwapSpace(JNIEnv *env, jclass cls)
{
    return (swapTotal < 0 || swapFree < 0) ? -1 : swapTotal - swapFree;
}

JNIEXPORT jlong JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXMemory_getAvailSwapSpace(JNIEnv *env, jclass cls)
{
    return swapFree;
}
