/*
 * Stands in, on Linux, for the installer's native libraries Win32RunProcesses.dll, psapi.dll
 * and ssgetRunningProcessHPIA64.sl: it finds the running processes from /proc.
 */
#include <jni.h>
#include <dirent.h>
#include <limits.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* The next process's PID in /proc, NULL after the last. */
static const char *nextPid(DIR *proc)
{
	struct dirent *entry ;
	while((entry = readdir(proc)) != NULL)
		if(entry->d_name[0] >= '1' && entry->d_name[0] <= '9')
			return entry->d_name ;
	return NULL ;
}

/* A process's name, from /proc/PID/comm; 0 when it can't be read. */
static int readName(const char *pid, char *name, int size)
{
	char path[64] ;
	snprintf(path, sizeof path, "/proc/%s/comm", pid) ;
	FILE *f = fopen(path, "r") ;
	if(f == NULL)
		return 0 ;
	int read = fgets(name, size, f) != NULL ;
	fclose(f) ;
	name[strcspn(name, "\n")] = '\0' ;
	return read ;
}

/* Whether /proc/PID/maps lists one of the files among the process's mapped files. */
static int hasLoaded(const char *pid, char **files, int count)
{
	char path[64], line[PATH_MAX + 128] ;
	int found = 0 ;
	snprintf(path, sizeof path, "/proc/%s/maps", pid) ;
	FILE *f = fopen(path, "r") ;
	if(f == NULL)
		return 0 ;
	while(!found && fgets(line, sizeof line, f) != NULL)
	{
		char *mapped = strchr(line, '/') ;
		if(mapped == NULL)
			continue ;
		mapped[strcspn(mapped, "\n")] = '\0' ;
		for(int i = 0; i < count && !found; i++)
			found = strcmp(mapped, files[i]) == 0 ;
	}
	fclose(f) ;
	return found ;
}

static char **readStrings(JNIEnv *env, jobjectArray array, int count)
{
	char **strings = malloc(count * sizeof *strings) ;
	for(int i = 0; i < count; i++)
	{
		jstring s = (*env)->GetObjectArrayElement(env, array, i) ;
		const char *chars = (*env)->GetStringUTFChars(env, s, NULL) ;
		strings[i] = strdup(chars) ;
		(*env)->ReleaseStringUTFChars(env, s, chars) ;
	}
	return strings ;
}

static jobjectArray toArray(JNIEnv *env, char **strings, int count)
{
	jobjectArray array = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL) ;
	for(int i = 0; i < count; i++)
		(*env)->SetObjectArrayElement(env, array, i, (*env)->NewStringUTF(env, strings[i])) ;
	return array ;
}

static void freeStrings(char **strings, int count)
{
	for(int i = 0; i < count; i++)
		free(strings[i]) ;
	free(strings) ;
}

static DIR *openProc(JNIEnv *env)
{
	DIR *proc = opendir("/proc") ;
	if(proc == NULL)
		(*env)->ThrowNew(env, (*env)->FindClass(env, "oracle/sysman/oii/oiil/OiilNativeException"), "RuntimeException") ;
	return proc ;
}

/* The names of the running processes that have loaded any of the files; NULL when none. */
JNIEXPORT jobjectArray JNICALL Java_ssgetRunningProcessClassW32_ssgetRunningProcessW32(JNIEnv *env, jclass cls, jobjectArray oracleFiles, jstring psapiLocation)
{
	DIR *proc = openProc(env) ;
	if(proc == NULL)
		return NULL ;
	int fileCount = (*env)->GetArrayLength(env, oracleFiles), count = 0 ;
	char **files = readStrings(env, oracleFiles, fileCount), **names = NULL, name[64], real[PATH_MAX] ;
	for(int i = 0; i < fileCount; i++)
		if(realpath(files[i], real) != NULL)
		{
			free(files[i]) ;
			files[i] = strdup(real) ;
		}
	const char *pid ;
	while((pid = nextPid(proc)) != NULL)
		if(hasLoaded(pid, files, fileCount) && readName(pid, name, sizeof name))
		{
			names = realloc(names, (count + 1) * sizeof *names) ;
			names[count++] = strdup(name) ;
		}
	closedir(proc) ;
	freeStrings(files, fileCount) ;
	jobjectArray result = count == 0 ? NULL : toArray(env, names, count) ;
	freeStrings(names, count) ;
	return result ;
}

/* The PIDs of the running processes whose name is one of the given names. */
JNIEXPORT jobjectArray JNICALL Java_ssgetRunningProcessHPUX_ssgetRunningProcess(JNIEnv *env, jobject self, jobjectArray processNames)
{
	DIR *proc = openProc(env) ;
	if(proc == NULL)
		return NULL ;
	int nameCount = (*env)->GetArrayLength(env, processNames), count = 0 ;
	char **wanted = readStrings(env, processNames, nameCount), **pids = NULL, name[64] ;
	const char *pid ;
	while((pid = nextPid(proc)) != NULL)
		if(readName(pid, name, sizeof name))
			for(int i = 0; i < nameCount; i++)
				if(strcmp(name, wanted[i]) == 0)
				{
					pids = realloc(pids, (count + 1) * sizeof *pids) ;
					pids[count++] = strdup(pid) ;
					break ;
				}
	closedir(proc) ;
	freeStrings(wanted, nameCount) ;
	jobjectArray result = toArray(env, pids, count) ;
	freeStrings(pids, count) ;
	return result ;
}
