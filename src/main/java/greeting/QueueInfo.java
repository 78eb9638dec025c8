/*
 * Mutable record of one queue and a caller's place in it: identity fields (id, code, name) plus
 * rank, current wait position, total queue size, waiting time and a list of waiting entries. It
 * performs no checks or derivations; setters store values exactly as given.
 */
package greeting;

import java.util.List;

public class QueueInfo {
  private long         currentWaitPos;
  private String       queueCode;
  private String       queueId;
  private String       queueName;
  private int          rank;
  private long         queueTotalSize;
  private List<Integer> waitingList;
  private long         waitingTime;


  public String getQueueName() {
    return queueName;
  }

  /**
   * Returns the stored list itself, or null when none was assigned.
   */
  public List<Integer> getWaitingList() {
    return waitingList;
  }

  public int getRank() {
    return rank;
  }

  public String getQueueId() {
    return queueId;
  }

  public String getQueueCode() {
    return queueCode;
  }

  public void setQueueName(String queueName) {
    this.queueName = queueName;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  public void setQueueCode(String queueCode) {
    this.queueCode = queueCode;
  }

  public void setCurrentWaitPos(long currentWaitPos) {
    this.currentWaitPos = currentWaitPos;
  }

  public void setQueueTotalSize(long queueTotalSize) {
    this.queueTotalSize = queueTotalSize;
  }

  public void setWaitingTime(long waitingTime) {
    this.waitingTime = waitingTime;
  }
}
