/*
 * Native provider for com.syrerio.dmunix.ep.providers.DMXPhysicalDisk on Linux.
 * fetchDiskInfo() samples /proc/diskstats and keeps, for each disk, the rates over the time since
 * the sample before; the getters return the rates of the latest sample.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define SECTOR 512.0   /* /proc/diskstats counts sectors of 512 bytes, whatever the device */

enum { READS_SEC, WRITES_SEC, XFERS_SEC, READ_BYTES_SEC, WRITE_BYTES_SEC, BYTES_SEC,
       PCT_TIME, PCT_READ_TIME, PCT_WRITE_TIME, AVG_BYTES_XFER, AVG_SEC_XFER, RATES };

struct disk {
    char name[32];
    unsigned long long reads, readSectors, readMs, writes, writeSectors, writeMs, busyMs;
    float rate[RATES];
};

/* The latest sample and the one before, with the times they were taken. */
static struct disk *cur = NULL, *prev = NULL;
static int curCount = 0, prevCount = 0;
static double curTime, prevTime;
static int readable = 0;   /* whether the latest fetchDiskInfo could read /proc/diskstats */

/*
 * The physical disks are the whole disks backed by a device: those of /sys/block (which lists
 * whole disks, not partitions) that have a "device" link, so loop, ram, zram, device-mapper and
 * md devices, which have none, are left out.
 */
static int isPhysical(const char *name)
{
    char path[128];

    snprintf(path, sizeof path, "/sys/block/%s/device", name);
    return access(path, F_OK) == 0;
}

/* The rates of d against its own previous sample p over dt seconds. */
static void rates(struct disk *d, struct disk *p, double dt)
{
    double reads = d->reads - p->reads, writes = d->writes - p->writes;
    double readBytes = (d->readSectors - p->readSectors) * SECTOR;
    double writeBytes = (d->writeSectors - p->writeSectors) * SECTOR;
    double readMs = d->readMs - p->readMs, writeMs = d->writeMs - p->writeMs;
    double busy = (d->busyMs - p->busyMs) / (dt * 10);   /* percent of dt with I/O in flight */

    d->rate[READS_SEC] = reads / dt;
    d->rate[WRITES_SEC] = writes / dt;
    d->rate[XFERS_SEC] = (reads + writes) / dt;
    d->rate[READ_BYTES_SEC] = readBytes / dt;
    d->rate[WRITE_BYTES_SEC] = writeBytes / dt;
    d->rate[BYTES_SEC] = (readBytes + writeBytes) / dt;
    d->rate[PCT_TIME] = busy;
    /*
     * The read and write times of diskstats add up the time of every request, so overlapping
     * requests count more than once; the busy percent is split between reading and writing in
     * their proportion instead, so that the two add up to it.
     */
    if (readMs + writeMs > 0) {
        d->rate[PCT_READ_TIME] = busy * readMs / (readMs + writeMs);
        d->rate[PCT_WRITE_TIME] = busy * writeMs / (readMs + writeMs);
    }
    if (reads + writes > 0) {
        d->rate[AVG_BYTES_XFER] = (readBytes + writeBytes) / (reads + writes);
        d->rate[AVG_SEC_XFER] = (readMs + writeMs) / 1000 / (reads + writes);
    }
}

JNIEXPORT void JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXPhysicalDisk_fetchDiskInfo(JNIEnv *env, jclass cls)
{
    char line[512];
    struct disk d, *swap;
    struct timespec now;
    int i;
    FILE *f = fopen("/proc/diskstats", "r");

    /* The latest sample becomes the previous one. */
    swap = prev;
    prev = cur;
    cur = swap;
    prevCount = curCount;
    prevTime = curTime;
    curCount = 0;
    clock_gettime(CLOCK_MONOTONIC, &now);
    curTime = now.tv_sec + now.tv_nsec / 1e9;
    readable = f != NULL;
    if (f == NULL)
        return;

    /* major minor name reads merged sectors ms writes merged sectors ms in-flight io-ms ... */
    while (fgets(line, sizeof line, f) != NULL) {
        memset(&d, 0, sizeof d);
        if (sscanf(line, "%*s %*s %31s %llu %*s %llu %llu %llu %*s %llu %llu %*s %llu",
                   d.name, &d.reads, &d.readSectors, &d.readMs,
                   &d.writes, &d.writeSectors, &d.writeMs, &d.busyMs) != 8
            || !isPhysical(d.name))
            continue;
        /* A disk not in the previous sample, or the first sample, has rates of 0. */
        for (i = 0; i < prevCount; i++)
            if (strcmp(prev[i].name, d.name) == 0 && curTime > prevTime)
                rates(&d, &prev[i], curTime - prevTime);
        cur = realloc(cur, (curCount + 1) * sizeof d);
        cur[curCount++] = d;
    }
    fclose(f);
}

/* The disk names of the latest sample, null when /proc/diskstats could not be read. */
JNIEXPORT jobjectArray JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXPhysicalDisk_getPhysicalDisks(JNIEnv *env, jclass cls)
{
    jobjectArray result;
    int i;

    if (!readable)
        return NULL;
    result = (*env)->NewObjectArray(env, curCount, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (i = 0; result != NULL && i < curCount; i++)
        (*env)->SetObjectArrayElement(env, result, i, (*env)->NewStringUTF(env, cur[i].name));
    return result;
}

/* One rate of a disk of the latest sample, 0 for a name not in it. */
static jfloat rate(JNIEnv *env, jstring key, int which)
{
    jfloat value = 0;
    const char *name = (*env)->GetStringUTFChars(env, key, NULL);
    int i;

    for (i = 0; name != NULL && i < curCount; i++)
        if (strcmp(cur[i].name, name) == 0)
            value = cur[i].rate[which];
    if (name != NULL)
        (*env)->ReleaseStringUTFChars(env, key, name);
    return value;
}

#define RATE(method, which) \
JNIEXPORT jfloat JNICALL \
Java_com_syrerio_dmunix_ep_providers_DMXPhysicalDisk_##method(JNIEnv *env, jclass cls, jstring key) \
{ \
    return rate(env, key, which); \
}

RATE(getNumDiskReadsSec, READS_SEC)
RATE(getNumDiskWritesSec, WRITES_SEC)
RATE(getNumDiskXfersSec, XFERS_SEC)
RATE(getDiskReadBytesSec, READ_BYTES_SEC)
RATE(getDiskWriteBytesSec, WRITE_BYTES_SEC)
RATE(getDiskTotalBytesSec, BYTES_SEC)
RATE(getPercentDiskTime, PCT_TIME)
RATE(getPercentDiskReadTime, PCT_READ_TIME)
RATE(getPercentDiskWriteTime, PCT_WRITE_TIME)
RATE(getAvgDiskBytesXfer, AVG_BYTES_XFER)
RATE(getAvgDiskSecXfer, AVG_SEC_XFER)
