// Stand-in for com.google.firebase.storage.UploadTask (firebase-storage is not served). A Task of the served
// play-services-tasks that passes every call to the task of a TaskCompletionSource, which StorageReference.putFile
// completes. Listeners without an executor run on the main thread, as the served Task does.
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    /** The state of a finished upload. */
    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }

    private final Task<TaskSnapshot> mTask;

    UploadTask(Task<TaskSnapshot> task) {
        mTask = task;
    }

    @Override
    public boolean isComplete() {
        return mTask.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return mTask.isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return mTask.isCanceled();
    }

    @Override
    public TaskSnapshot getResult() {
        return mTask.getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(Class<X> exceptionType) throws X {
        return mTask.getResult(exceptionType);
    }

    @Override
    public Exception getException() {
        return mTask.getException();
    }

    @Override
    public Task<TaskSnapshot> addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        mTask.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnSuccessListener(Executor executor, OnSuccessListener<? super TaskSnapshot> listener) {
        mTask.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> listener) {
        mTask.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnFailureListener(OnFailureListener listener) {
        mTask.addOnFailureListener(listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnFailureListener(Executor executor, OnFailureListener listener) {
        mTask.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnFailureListener(Activity activity, OnFailureListener listener) {
        mTask.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnCompleteListener(OnCompleteListener<TaskSnapshot> listener) {
        mTask.addOnCompleteListener(listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnCompleteListener(Executor executor, OnCompleteListener<TaskSnapshot> listener) {
        mTask.addOnCompleteListener(executor, listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnCompleteListener(Activity activity, OnCompleteListener<TaskSnapshot> listener) {
        mTask.addOnCompleteListener(activity, listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnCanceledListener(OnCanceledListener listener) {
        mTask.addOnCanceledListener(listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        mTask.addOnCanceledListener(executor, listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnCanceledListener(Activity activity, OnCanceledListener listener) {
        mTask.addOnCanceledListener(activity, listener);
        return this;
    }

    @Override
    public <R> Task<R> continueWith(Continuation<TaskSnapshot, R> continuation) {
        return mTask.continueWith(continuation);
    }

    @Override
    public <R> Task<R> continueWith(Executor executor, Continuation<TaskSnapshot, R> continuation) {
        return mTask.continueWith(executor, continuation);
    }

    @Override
    public <R> Task<R> continueWithTask(Continuation<TaskSnapshot, Task<R>> continuation) {
        return mTask.continueWithTask(continuation);
    }

    @Override
    public <R> Task<R> continueWithTask(Executor executor, Continuation<TaskSnapshot, Task<R>> continuation) {
        return mTask.continueWithTask(executor, continuation);
    }

    @Override
    public <R> Task<R> onSuccessTask(SuccessContinuation<TaskSnapshot, R> continuation) {
        return mTask.onSuccessTask(continuation);
    }

    @Override
    public <R> Task<R> onSuccessTask(Executor executor, SuccessContinuation<TaskSnapshot, R> continuation) {
        return mTask.onSuccessTask(executor, continuation);
    }
}
