/*
 * Thread subclass whose constructors each call the matching Thread constructor and then rename the
 * thread "fabithread". Any name a caller passes is replaced.
 */
package com.norrevik.fabi.util;

public class FabiThread extends Thread {

  /**
   * Every instance ends up with this same name, so thread names cannot tell these threads apart.
   */
  private final String threadName = "fabithread";

  public FabiThread(){
    super();
    setName(threadName);
  }

  public FabiThread(Runnable target) {
    super(target);
    setName(threadName);
  }

  public FabiThread(ThreadGroup group, Runnable target) {
    super(group, target);
    setName(threadName);
  }

  /**
   * The name is only handed to Thread, then overwritten right away.
   */
  public FabiThread(String name) {
    super(name);
    setName(threadName);
  }

  public FabiThread(ThreadGroup group, String name) {
    super(group, name);
    setName(threadName);
  }

  public FabiThread(Runnable target, String name) {
    super(target, name);
    setName(threadName);
  }

  public FabiThread(ThreadGroup group, Runnable target, String name) {
    super(group, target, name);
    setName(threadName);
  }

  public FabiThread(ThreadGroup group, Runnable target, String name,
                    long stackSize) {
    super(group, target, name, stackSize);
    setName(threadName);
  }
}
