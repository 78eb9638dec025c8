/*
 * Picks the 1-based sample numbers at which an audio track is cut into chunks of roughly ratio
 * times the timescale in duration ticks. Without sync samples it sums sample durations; with them
 * it cuts only at sync samples, choosing the one nearest each successive target time.
 */
package app.audio2;

import app.media.AudioTrack;

import java.util.Arrays;

import app.util.LongArrays;

public class RatioSplitStrategy implements SplitStrategy {

  private double ratio;

  public RatioSplitStrategy(double ratio) {
    this.ratio = ratio;
  }

  @Override
  public long[] split(AudioTrack track) {
    long[] offsets = new long[0];
    long blockSize = track.getMetaData().getTimescale();
    long[] blockOffsets = new long[] {1};
    // Target chunk length in ticks: ratio 2.0 and timescale 1000 give 2000.
    long doubleOffset = (long) (ratio * blockSize);
    long[] indexOffsets = track.getSyncSamples();
    long[] indexOffsetList = track.getSampleDurations();
    if (indexOffsets == null) {
      double currOffset = 0.0;
      for (int i = 1; i < indexOffsetList.length; ++i) {
        currOffset += (double) indexOffsetList[i] / blockSize;
        if (currOffset >= ratio) {
          if (i > 0) blockOffsets = LongArrays.append(blockOffsets, i + 1);
          currOffset = 0.0;
        }
      }
      if (currOffset < ratio && blockOffsets.length > 1) {
        long endOffset = indexOffsetList.length + 1 - blockOffsets[blockOffsets.length - 2];
        blockOffsets[blockOffsets.length - 1] = blockOffsets[blockOffsets.length - 2] + endOffset / 2;
      }
    } else {
      long frameNumber = indexOffsets.length;
      long currentOffset = 0;
      long nextOffset = 0;
      long[] frameOffsets = new long[(int) frameNumber];
      long trackLength = track.getDuration();

      for (int i = 0; i < indexOffsetList.length; ++i) {
        // Sync sample numbers are 1-based and must be sorted ascending for this binary search.
        int j = Arrays.binarySearch(indexOffsets, i + 1);
        if (j >= 0) {
          frameOffsets[j] = currentOffset;
        }
        currentOffset += indexOffsetList[i];
      }

      for (int i = 0; i < frameNumber - 1; ++i) {
        long thisOffset = frameOffsets[i];
        long nextOffsetValue = frameOffsets[i + 1];
        if (nextOffset <= nextOffsetValue) {
          // With target 2000 and sync starts 1500 and 2100, 1500 is 500 away and 2100 only 100, so
          // 1500 is skipped.
          if (Math.abs(thisOffset - nextOffset) < Math.abs(nextOffsetValue - nextOffset)) {
            offsets = LongArrays.append(offsets, indexOffsets[i]);
            nextOffset = frameOffsets[i] + doubleOffset;
          }
        }
      }
      // The last sync sample is added only if more than half a chunk follows it.
      if (trackLength - frameOffsets[(int) frameNumber - 1] > doubleOffset / 2) {
        offsets = LongArrays.append(offsets, indexOffsets[(int) frameNumber - 1]);
      }
      return offsets;
    }
    return blockOffsets;
  }
}
