/*
 * Supplier that captures the call stack at the moment get runs and returns one Payload per frame,
 * holding class, file, method and line number.
 */
package com.zalvidex.check;

import com.app.iterables.Supplier;
import com.b.a.payload.Payload;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Capture the current stack trace.
 */
public final class StackTraceSnapshot implements Supplier<Payload[]> {

  /**
   * Create a new stack trace snapshot
   * @return The new snapshot
   */
  static StackTraceSnapshot create() {
    return new StackTraceSnapshot();
  }

  private StackTraceSnapshot() {
  }

  @Override
  public Payload[] get() {
    Collection<Payload> collection = new ArrayList<>();
    // A fresh Exception records the stack of this get call, so its own frame comes first.
    StackTraceElement[] stackTrace = new Exception().getStackTrace();
    if (stackTrace == null) {
      stackTrace = new StackTraceElement[0];
    }
    for (StackTraceElement stackTraceElement : stackTrace) {
      String className = stackTraceElement.getClassName();
      // Null names become empty strings so Payload never receives null; line numbers pass through
      // unchanged and may be negative when unknown.
      if (className == null) {
        className = "";
      }
      String fileName = stackTraceElement.getFileName();
      if (fileName == null) {
        fileName = "";
      }
      String methodName = stackTraceElement.getMethodName();
      if (methodName == null) {
        methodName = "";
      }
      int lineNumber = stackTraceElement.getLineNumber();
      collection.add(new Payload(className, fileName, methodName, lineNumber));
    }
    return collection.toArray(new Payload[0]);
  }
}
