/*
 * Loads game animation data: literal motion tables built when the class initializes, plus binary
 * resources read from the classpath into static arrays. loadResources calls readPackedData once
 * per file and splits each three-slot result into an Index, a Frames and a Bytes field, so those
 * fields stay null until it runs. Every method that opens a resource works the same way: it reads
 * signed length prefixes, fills arrays from big-endian values, and on an exception prints a
 * message and returns whatever it had built, often null. The helpers at the end fill a caller's
 * buffer and return the count, or -1 instead of throwing.
 */
import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Every table is static, so all instances and callers share one copy. The literal tables are ready
 * once the class initializes; the resource-backed ones stay null until loadResources has run.
 */
public class DataLoader extends Actor2 {
   /**
    * Filled in the static block below. Rows of this table differ in length (7 to 11 values), so
    * code reading it must use each row's own length rather than a fixed width.
    */
   static byte[][] heroAnimA;
   static byte[][] heroAnimB;
   static byte[][] heroAnimC;
   static short[][] swordAnim1;
   static short[][] swordAnim2;
   static short[][] swordAnim3;
   static short[][] bowAnim1;
   static short[][] bowAnim2;
   static short[][] bowAnim3;
   static short[][] magicAnim1;
   static short[][] magicAnim2;
   static short[][] magicAnim3;
   static short[][] spearAnim1;
   static short[][] spearAnim2;
   static short[][] spearAnim3;
   static byte[][] enemyAnimA;
   static byte[][] enemyAnimB;
   static byte[][] enemyAnimC;
   static short[][] specialAnim;
   static byte[][] bossAnimA;
   static byte[][] bossAnimB;
   static byte[][] bossAnimC;
   /**
    * Each resource-backed set is three fields that loadResources fills together from one
    * readPackedData result: Index takes slot 0, Frames slot 1 and Bytes slot 2.
    */
   static short[] r0Index;
   static short[][] r0Frames;
   static byte[] r0Bytes;
   static short[] r5Index;
   static short[][] r5Frames;
   static byte[] r5Bytes;
   static short[] r6Index;
   static short[][] r6Frames;
   static byte[] r6Bytes;
   static short[] r7Index;
   static short[][] r7Frames;
   static byte[] r7Bytes;
   static short[] zhouyuIndex;
   static short[][] zhouyuFrames;
   static byte[] zhouyuBytes;
   static short[] xiahoudunIndex;
   static short[][] xiahoudunFrames;
   static byte[] xiahoudunBytes;
   static short[] shuguanyuIndex;
   static short[][] shuguanyuFrames;
   static byte[] shuguanyuBytes;
   static short[] enemy1_1Index;
   static short[][] enemy1_1Frames;
   static byte[] enemy1_1Bytes;
   static short[] enemy1_2Index;
   static short[][] enemy1_2Frames;
   static byte[] enemy1_2Bytes;
   static short[] bubingzhanjiang1Index;
   static short[][] bubingzhanjiang1Frames;
   static byte[] bubingzhanjiang1Bytes;
   static short[] bubingzhanjiang2Index;
   static short[][] bubingzhanjiang2Frames;
   static byte[] bubingzhanjiang2Bytes;
   static short[] cikexiao1Index;
   static short[][] cikexiao1Frames;
   static byte[] cikexiao1Bytes;
   static short[] cikexiao2Index;
   static short[][] cikexiao2Frames;
   static byte[] cikexiao2Bytes;
   static short[] xiahoudun2Index;
   static short[][] xiahoudun2Frames;
   static byte[] xiahoudun2Bytes;
   static short[] shuguanyu2Index;
   static short[][] shuguanyu2Frames;
   static byte[] shuguanyu2Bytes;
   static short[] zhouyu2Index;
   static short[][] zhouyu2Frames;
   static byte[] zhouyu2Bytes;
   static short[] spare1Index;
   static short[][] spare1Frames;
   static byte[] spare1Bytes;
   static short[] spare2Index;
   static short[][] spare2Frames;
   static byte[] spare2Bytes;
   static short[] r8Index;
   static short[][] r8Frames;
   static byte[] r8Bytes;
   static short[] r9Index;
   static short[][] r9Frames;
   static byte[] r9Bytes;
   static short[] r10Index;
   static short[][] r10Frames;
   static byte[] r10Bytes;
   static short[] jianIndex;
   static short[][] jianFrames;
   static byte[] jianBytes;
   static short[] iceIndex;
   static short[][] iceFrames;
   static byte[] iceBytes;
   static short[] longIndex;
   static short[][] longFrames;
   static byte[] longBytes;
   static short[] skillIndex;
   static short[][] skillFrames;
   static byte[] skillBytes;
   static short[] daoIndex;
   static short[][] daoFrames;
   static byte[] daoBytes;
   static short[] eff5Index;
   static short[][] eff5Frames;
   static byte[] eff5Bytes;
   static short[] shot2Index;
   static short[][] shot2Frames;
   static byte[] shot2Bytes;
   static short[] shot3Index;
   static short[][] shot3Frames;
   static byte[] shot3Bytes;
   static short[] upIndex;
   static short[][] upFrames;
   static byte[] upBytes;
   static short[] spare3Index;
   static short[][] spare3Frames;
   static byte[] spare3Bytes;

   /**
    * Does nothing. DataLoader has no instance fields, so there is no per-instance state to
    * advance.
    */
   public void update() {
   }

   static {
      // Built once during class initialization, which the language finishes before any static
      // method of this class runs. These tables therefore never depend on loadResources.
      heroAnimA = new byte[][]{{21, 1, 21, 50, 51, 52, 53}, {21, 3, 21, 14, 15, 16, 17}, {21, 4, 21, 18, 33, 34, 35}, {21, 2, 21, 18, 33, 34, 35}, {9, 1, 9, 36, 37, 38, 37}, {9, 3, 9, 0, 1, 2, 1}, {9, 4, 9, 18, 19, 20, 19}, {9, 2, 9, 18, 19, 20, 19}, {10, 1, 9, 36, 39, 40, 41, 42, 43}, {10, 3, 9, 0, 3, 4, 5, 6, 7}, {10, 4, 9, 18, 21, 22, 23, 24, 25}, {10, 2, 9, 18, 21, 22, 23, 24, 25}, {12, 1, 9, 36, 44, 45, 46, 47, 48, 49}, {12, 3, 9, 0, 8, 9, 10, 11, 12, 13}, {12, 4, 9, 18, 26, 27, 28, 29, 30, 31, 32}, {12, 2, 9, 18, 21, 22, 23, 24, 25}};
      heroAnimB = new byte[][]{{21, 1, 21, 59, 60, 61, 62}, {21, 3, 21, 37, 38, 39, 40}, {21, 4, 21, 0, 18, 19, 18}, {21, 2, 21, 0, 18, 19, 18}, {9, 1, 9, 42, 43, 44, 43}, {9, 3, 9, 20, 21, 22, 21}, {9, 4, 9, 0, 1, 2, 3}, {9, 2, 9, 0, 1, 2, 3}, {10, 1, 9, 42, 45, 46, 47, 48, 49}, {10, 3, 9, 20, 23, 24, 25, 26, 27}, {10, 4, 9, 0, 4, 5, 6, 7, 8}, {10, 2, 9, 0, 4, 5, 6, 7, 8}, {12, 1, 9, 42, 50, 51, 52, 53, 54, 55, 56, 57, 58, 54, 55, 56, 57, 58}, {12, 3, 9, 20, 28, 29, 30, 31, 32, 33, 34, 35, 36, 32, 33, 34, 35, 36}, {12, 4, 9, 0, 9, 10, 11, 12, 13, 14, 15, 16, 17, 13, 14, 15, 16, 17}, {12, 2, 9, 0, 9, 10, 11, 12, 13, 14, 15, 16, 17, 13, 14, 15, 16, 17}};
      heroAnimC = new byte[][]{{21, 1, 21, 41, 42, 43, 44}, {21, 3, 21, 22, 23, 24, 25}, {21, 4, 21, 3, 4, 5, 6}, {21, 2, 21, 3, 4, 5, 6}, {9, 1, 9, 38, 39, 40, 39}, {9, 3, 9, 19, 20, 21, 20}, {9, 4, 9, 0, 1, 2, 1}, {9, 2, 9, 0, 1, 2, 1}, {10, 1, 9, 38, 45, 46, 47, 48, 49}, {10, 3, 9, 19, 26, 27, 28, 29, 30}, {10, 4, 9, 0, 7, 8, 9, 10, 11}, {10, 2, 9, 0, 7, 8, 9, 10, 11}, {13, 1, 9, 38, 45, 46, 50, 51, 49}, {13, 3, 9, 19, 26, 27, 31, 32, 30}, {13, 4, 9, 0, 7, 8, 12, 13, 11}, {13, 2, 9, 0, 7, 8, 12, 13, 11}, {12, 1, 9, 38, 52, 53, 54, 55, 56}, {12, 3, 9, 19, 33, 34, 35, 36, 37}, {12, 4, 9, 0, 14, 15, 16, 17, 18}, {12, 2, 9, 0, 14, 15, 16, 17, 18}};
      swordAnim1 = new short[][]{{10, 1, 9, 3, 3, 3, 3}, {10, 3, 9, 0, 0, 0, 0}, {10, 4, 9, 1, 1, 1, 1}, {10, 2, 9, 1, 1, 1, 1}, {9, 1, 9, 3, 3, 3, 3}, {9, 3, 9, 0, 0, 0, 0}, {9, 4, 9, 1, 1, 1, 1}, {9, 2, 9, 1, 1, 1, 1}};
      swordAnim2 = new short[][]{{10, 1, 9, 7, 7, 7, 7}, {10, 3, 9, 4, 4, 4, 4}, {10, 4, 9, 5, 5, 5, 5}, {10, 2, 9, 5, 5, 5, 5}, {9, 1, 9, 7, 7, 7, 7}, {9, 3, 9, 4, 4, 4, 4}, {9, 4, 9, 5, 5, 5, 5}, {9, 2, 9, 5, 5, 5, 5}};
      swordAnim3 = new short[][]{{10, 1, 9, 11, 11, 11, 11}, {10, 3, 9, 8, 8, 8, 8}, {10, 4, 9, 9, 9, 9, 9}, {10, 2, 9, 9, 9, 9, 9}, {9, 1, 9, 11, 11, 11, 11}, {9, 3, 9, 8, 8, 8, 8}, {9, 4, 9, 9, 9, 9, 9}, {9, 2, 9, 9, 9, 9, 9}};
      bowAnim1 = new short[][]{{10, 1, 9, 12, 13, 14, 15, 16, 17}, {10, 3, 9, 6, 7, 8, 9, 10, 11}, {10, 4, 9, 0, 1, 2, 3, 4, 5}, {10, 2, 9, 0, 1, 2, 3, 4, 5}, {9, 1, 9, 12, 12, 12, 12, 12, 12}, {9, 3, 9, 6, 6, 6, 6, 6, 6}, {9, 4, 9, 0, 0, 0, 0, 0, 0}, {9, 2, 9, 0, 0, 0, 0, 0, 0}};
      bowAnim2 = new short[][]{{10, 1, 9, 30, 31, 32, 33, 34, 35}, {10, 3, 9, 24, 25, 26, 27, 28, 29}, {10, 4, 9, 18, 19, 20, 21, 22, 23}, {10, 2, 9, 18, 19, 20, 21, 22, 23}, {9, 1, 9, 30, 30, 30, 30, 30, 30}, {9, 3, 9, 24, 24, 24, 24, 24, 24}, {9, 4, 9, 18, 18, 18, 18, 18, 18}, {9, 2, 9, 18, 18, 18, 18, 18, 18}};
      bowAnim3 = new short[][]{{10, 1, 9, 48, 49, 50, 51, 52, 53}, {10, 3, 9, 42, 43, 44, 45, 46, 47}, {10, 4, 9, 36, 37, 38, 39, 40, 41}, {10, 2, 9, 36, 37, 38, 39, 40, 41}, {9, 1, 9, 48, 48, 48, 48, 48, 48}, {9, 3, 9, 42, 42, 42, 42, 42, 42}, {9, 4, 9, 36, 36, 36, 36, 36, 36}, {9, 2, 9, 36, 36, 36, 36, 36, 36}};
      magicAnim1 = new short[][]{{10, 1, 9, 0, 1, 2, 3, 4, 5}, {10, 3, 9, 12, 13, 14, 15, 16, 17}, {10, 4, 9, 6, 7, 8, 9, 10, 11}, {10, 2, 9, 6, 7, 8, 9, 10, 11}, {9, 1, 9, 0, 1, 2, 3, 4, 5}, {9, 3, 9, 12, 13, 14, 15, 16, 17}, {9, 4, 9, 6, 7, 8, 9, 10, 11}, {9, 2, 9, 6, 7, 8, 9, 10, 11}};
      magicAnim2 = new short[][]{{10, 1, 9, 24, 25, 26, 27, 28, 29}, {10, 3, 9, 36, 37, 38, 39, 40, 41}, {10, 4, 9, 42, 43, 44, 45, 46, 47}, {10, 2, 9, 42, 43, 44, 45, 46, 47}, {9, 1, 9, 24, 25, 26, 27, 28, 29}, {9, 3, 9, 36, 37, 38, 39, 40, 41}, {9, 4, 9, 42, 43, 44, 45, 46, 47}, {9, 2, 9, 42, 43, 44, 45, 46, 47}};
      magicAnim3 = new short[][]{{10, 1, 9, 48, 49, 50, 51, 52, 53}, {10, 3, 9, 60, 61, 62, 63, 64, 65}, {10, 4, 9, 66, 67, 68, 69, 70, 71}, {10, 2, 9, 66, 67, 68, 69, 70, 71}, {9, 1, 9, 48, 49, 50, 51, 52, 53}, {9, 3, 9, 60, 61, 62, 63, 64, 65}, {9, 4, 9, 66, 67, 68, 69, 70, 71}, {9, 2, 9, 66, 67, 68, 69, 70, 71}};
      spearAnim1 = new short[][]{{10, 1, 9, 26, 27, 28, 29, 29, 29}, {10, 3, 9, 2, 3, 4, 5, 6, 7}, {10, 4, 9, 18, 19, 20, 21, 22, 23}, {10, 2, 9, 18, 19, 20, 21, 22, 23}, {9, 1, 9, 24, 24, 25, 25}, {9, 3, 9, 0, 0, 1, 1}, {9, 4, 9, 16, 16, 17, 17}, {9, 2, 9, 16, 16, 17, 17}};
      spearAnim2 = new short[][]{{10, 1, 9, 50, 51, 52, 53, 53, 53}, {10, 3, 9, 32, 33, 34, 35, 35, 35}, {10, 4, 9, 44, 45, 46, 47, 47, 47}, {10, 2, 9, 44, 45, 46, 47, 47, 47}, {9, 1, 9, 48, 48, 49, 49}, {9, 3, 9, 30, 30, 31, 31}, {9, 4, 9, 42, 42, 43, 43}, {9, 2, 9, 36, 36, 37, 37}};
      spearAnim3 = new short[][]{{10, 1, 9, 80, 81, 82, 83, 84, 85, 84, 85, 84, 85}, {10, 3, 9, 56, 57, 58, 59, 60, 61, 60, 61, 60, 61}, {10, 4, 9, 64, 65, 66, 67, 68, 69, 68, 69, 68, 69}, {10, 2, 9, 64, 65, 66, 67, 68, 69, 68, 69, 68, 69}, {9, 1, 9, 78, 78, 79, 79}, {9, 3, 9, 54, 54, 55, 55}, {9, 4, 9, 70, 70, 71, 71}, {9, 2, 9, 62, 62, 63, 63}};
      // The enemy tables here and the boss tables below hold two rows each. enemyAnimA, B and C
      // have equal contents but are separate arrays, so writing into one leaves the others
      // unchanged.
      enemyAnimA = new byte[][]{{21, 21, 0, 1, 2, 3}, {25, 21, 0, 1, 2, 3}};
      enemyAnimB = new byte[][]{{21, 21, 0, 1, 2, 3}, {25, 21, 0, 1, 2, 3}};
      enemyAnimC = new byte[][]{{21, 21, 0, 1, 2, 3}, {25, 21, 0, 1, 2, 3}};
      // The first four rows end in long runs of a single repeated value, which makes them far
      // longer than the last four rows.
      specialAnim = new short[][]{{10, 1, 9, 12, 13, 14, 15, 16, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17,
            17, 17, 17, 17, 17, 17, 17},
            {10, 3, 9, 0, 1, 2, 3, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5},
            {10, 4, 9, 6, 7, 8, 9, 10, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11},
            {10, 2, 9, 6, 7, 8, 9, 10, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11},
            {9, 1, 9, 12, 12, 12, 12, 12, 12}, {9, 3, 9, 0, 0, 0, 0, 0, 0}, {9, 4, 9, 6, 6, 6, 6, 6, 6},
            {9, 2, 9, 6, 6, 6, 6, 6, 6}};
      bossAnimA = new byte[][]{{21, 21, 0, 18, 19, 18}, {25, 21, 0, 18, 19, 18}};
      bossAnimB = new byte[][]{{21, 21, 3, 4, 5, 6}, {25, 21, 3, 4, 5, 6}};
      bossAnimC = new byte[][]{{21, 21, 18, 33, 34, 35}, {25, 21, 18, 33, 34, 35}};
   }

   /**
    * Reads each packed resource in a fixed order and splits the result into its three fields.
    * readPackedData catches its own exceptions, so one bad or absent file does not stop the later
    * loads. If that file fails before its tables are stored, its three fields become null, because
    * casting a null slot succeeds.
    */
   public static void loadResources() {
      Object[] temp = readPackedData("r0.dat");
      r0Index = (short[])temp[0];
      r0Frames = (short[][])temp[1];
      r0Bytes = (byte[])temp[2];
      temp = readPackedData("jian.dat");
      jianIndex = (short[])temp[0];
      jianFrames = (short[][])temp[1];
      jianBytes = (byte[])temp[2];
      temp = readPackedData("ice.dat");
      iceIndex = (short[])temp[0];
      iceFrames = (short[][])temp[1];
      iceBytes = (byte[])temp[2];
      temp = readPackedData("long.dat");
      longIndex = (short[])temp[0];
      longFrames = (short[][])temp[1];
      longBytes = (byte[])temp[2];
      temp = readPackedData("skill.dat");
      skillIndex = (short[])temp[0];
      skillFrames = (short[][])temp[1];
      skillBytes = (byte[])temp[2];
      temp = readPackedData("dao.dat");
      daoIndex = (short[])temp[0];
      daoFrames = (short[][])temp[1];
      daoBytes = (byte[])temp[2];
      temp = readPackedData("eff5.dat");
      eff5Index = (short[])temp[0];
      eff5Frames = (short[][])temp[1];
      eff5Bytes = (byte[])temp[2];
      temp = readPackedData("shot2.dat");
      shot2Index = (short[])temp[0];
      shot2Frames = (short[][])temp[1];
      shot2Bytes = (byte[])temp[2];
      temp = readPackedData("shot3.dat");
      shot3Index = (short[])temp[0];
      shot3Frames = (short[][])temp[1];
      shot3Bytes = (byte[])temp[2];
      temp = readPackedData("up.dat");
      upIndex = (short[])temp[0];
      upFrames = (short[][])temp[1];
      upBytes = (byte[])temp[2];
      temp = readPackedData("r5.dat");
      r5Index = (short[])temp[0];
      r5Frames = (short[][])temp[1];
      r5Bytes = (byte[])temp[2];
      temp = readPackedData("r6.dat");
      r6Index = (short[])temp[0];
      r6Frames = (short[][])temp[1];
      r6Bytes = (byte[])temp[2];
      temp = readPackedData("r7.dat");
      r7Index = (short[])temp[0];
      r7Frames = (short[][])temp[1];
      r7Bytes = (byte[])temp[2];
      temp = readPackedData("zhouyu.dat");
      zhouyuIndex = (short[])temp[0];
      zhouyuFrames = (short[][])temp[1];
      zhouyuBytes = (byte[])temp[2];
      temp = readPackedData("xiahoudun.dat");
      xiahoudunIndex = (short[])temp[0];
      xiahoudunFrames = (short[][])temp[1];
      xiahoudunBytes = (byte[])temp[2];
      temp = readPackedData("shuguanyu.dat");
      shuguanyuIndex = (short[])temp[0];
      shuguanyuFrames = (short[][])temp[1];
      shuguanyuBytes = (byte[])temp[2];
      temp = readPackedData("enemy1_1.dat");
      enemy1_1Index = (short[])temp[0];
      enemy1_1Frames = (short[][])temp[1];
      enemy1_1Bytes = (byte[])temp[2];
      temp = readPackedData("enemy1_2.dat");
      enemy1_2Index = (short[])temp[0];
      enemy1_2Frames = (short[][])temp[1];
      enemy1_2Bytes = (byte[])temp[2];
      temp = readPackedData("bubingzhanjiang1.dat");
      bubingzhanjiang1Index = (short[])temp[0];
      bubingzhanjiang1Frames = (short[][])temp[1];
      bubingzhanjiang1Bytes = (byte[])temp[2];
      temp = readPackedData("bubingzhanjiang2.dat");
      bubingzhanjiang2Index = (short[])temp[0];
      bubingzhanjiang2Frames = (short[][])temp[1];
      bubingzhanjiang2Bytes = (byte[])temp[2];
      temp = readPackedData("cikexiao1.dat");
      cikexiao1Index = (short[])temp[0];
      cikexiao1Frames = (short[][])temp[1];
      cikexiao1Bytes = (byte[])temp[2];
      temp = readPackedData("cikexiao2.dat");
      cikexiao2Index = (short[])temp[0];
      cikexiao2Frames = (short[][])temp[1];
      cikexiao2Bytes = (byte[])temp[2];
      // xiahoudun2, shuguanyu2 and zhouyu2 reread the same files as xiahoudun, shuguanyu and
      // zhouyu. Each readPackedData call allocates new arrays, so the two sets have equal contents
      // but can be changed independently.
      temp = readPackedData("xiahoudun.dat");
      xiahoudun2Index = (short[])temp[0];
      xiahoudun2Frames = (short[][])temp[1];
      xiahoudun2Bytes = (byte[])temp[2];
      temp = readPackedData("shuguanyu.dat");
      shuguanyu2Index = (short[])temp[0];
      shuguanyu2Frames = (short[][])temp[1];
      shuguanyu2Bytes = (byte[])temp[2];
      temp = readPackedData("zhouyu.dat");
      zhouyu2Index = (short[])temp[0];
      zhouyu2Frames = (short[][])temp[1];
      zhouyu2Bytes = (byte[])temp[2];
      temp = readPackedData("r8.dat");
      r8Index = (short[])temp[0];
      r8Frames = (short[][])temp[1];
      r8Bytes = (byte[])temp[2];
      temp = readPackedData("r9.dat");
      r9Index = (short[])temp[0];
      r9Frames = (short[][])temp[1];
      r9Bytes = (byte[])temp[2];
      temp = readPackedData("r10.dat");
      r10Index = (short[])temp[0];
      r10Frames = (short[][])temp[1];
      r10Bytes = (byte[])temp[2];
   }

   /**
    * Resolves the name directly under the classpath root, while the other readers prefix /dat/.
    * Layout: an int count, then per clip an int, an int, a short and a byte (11 bytes). The two
    * ints are narrowed to short, so a stored 70000 becomes 4464.
    */
   public static short[][] readClipData(String filename) {
      // If the resource is absent, getResourceAsStream gives null. The first read then throws
      // NullPointerException, which the catch reports, and the close in finally throws too and is
      // ignored.
      DataInputStream input = new DataInputStream("".getClass().getResourceAsStream("/" + filename));
      short[][] clips = null;

      try {
         int count = input.readInt();
         // Uses print without a newline, so the next console output continues on the same line.
         System.out.print("clipLen:" + count);
         // A negative count throws NegativeArraySizeException here, so the method returns null.
         clips = new short[count][4];

         for(int i = 0; i < count; ++i) {
            clips[i][0] = (short)input.readInt();
            clips[i][1] = (short)input.readInt();
            clips[i][2] = input.readShort();
            clips[i][3] = input.readByte();
         }

         return clips;
      } catch (Exception e) {
         e.printStackTrace();
         System.out.println("readClipData2:" + filename);
      } finally {
         // Closing runs on both paths. A failed close is swallowed, so it cannot replace the value
         // being returned.
         try {
            input.close();
         } catch (Exception e) {
         }
      }

      // Reached only after an exception. If the stream ended partway through the loop, the
      // remaining clip rows are still zero.
      return clips;
   }

   /**
    * Layout: one signed count byte (so at most 127 rows), then per row a signed length byte
    * followed by that many raw bytes. For example, the bytes 02 03 a b c 01 d give the rows
    * {a,b,c} and {d}.
    */
   public static byte[][] readMotionData(String filename) {
      DataInputStream input = new DataInputStream("".getClass().getResourceAsStream("/dat/" + filename));
      byte[][] motions = null;

      try {
         motions = new byte[input.readByte()][];

         for(int i = 0; i < motions.length; ++i) {
            // A negative length byte throws here. The catch then returns the outer array with this
            // row and every later row still null.
            motions[i] = new byte[input.readByte()];

            for(int j = 0; j < motions[i].length; ++j) {
               motions[i][j] = input.readByte();
            }
         }

         return motions;
      } catch (Exception e) {
         System.out.println("readMotionData");
         e.printStackTrace();
      } finally {
         try {
            input.close();
         } catch (Exception e) {
         }
      }

      return motions;
   }

   /**
    * Same row-by-row layout as readMotionData, but each row length and each value is a big-endian
    * 16-bit short. The row count is still a single signed byte.
    */
   public static short[][] readFrameData2(String filename) {
      DataInputStream input = new DataInputStream("".getClass().getResourceAsStream("/dat/" + filename));
      short[][] frames = null;

      try {
         frames = new short[input.readByte()][];

         for(int i = 0; i < frames.length; ++i) {
            frames[i] = new short[input.readShort()];

            for(int j = 0; j < frames[i].length; ++j) {
               frames[i][j] = input.readShort();
            }
         }

         return frames;
      } catch (Exception e) {
         System.out.println("readFrameData_2:" + filename);
         e.printStackTrace();
      } finally {
         try {
            input.close();
         } catch (Exception e) {
         }
      }

      return frames;
   }

   /**
    * Unlike the other readers this is an instance method, so a DataLoader object is needed to call
    * it. The row count is a signed byte and the values are raw bytes.
    */
   public byte[][] readFrameData3(String filename) {
      DataInputStream input = new DataInputStream("".getClass().getResourceAsStream("/dat/" + filename));
      byte[][] frames = null;

      try {
         frames = new byte[input.readByte()][];

         for(int i = 0; i < frames.length; ++i) {
            // row length is stored as an unsigned byte
            frames[i] = new byte[GraphicsUtil.toUnsigned(input.readByte())];

            for(int j = 0; j < frames[i].length; ++j) {
               frames[i][j] = input.readByte();
            }
         }

         return frames;
      } catch (Exception e) {
         System.out.println("readFrameData_3");
         e.printStackTrace();
      } finally {
         try {
            input.close();
         } catch (Exception e) {
         }
      }

      return frames;
   }

   /**
    * The length byte counts entries rather than bytes, so a length of 4 allocates and reads 20
    * bytes. A negative length makes the size negative and throws, leaving this row and later rows
    * null.
    */
   public static byte[][] readFrameData(String filename) {
      DataInputStream input = new DataInputStream("".getClass().getResourceAsStream("/dat/" + filename));
      byte[][] frames = null;

      try {
         frames = new byte[input.readByte()][];

         for(int i = 0; i < frames.length; ++i) {
            // each entry is 5 bytes long
            frames[i] = new byte[input.readByte() * 5];

            for(int j = 0; j < frames[i].length; ++j) {
               frames[i][j] = input.readByte();
            }
         }

         return frames;
      } catch (Exception e) {
         e.printStackTrace();
         System.out.println("readFrameData:" + filename);
      } finally {
         try {
            input.close();
         } catch (Exception e) {
         }
      }

      return frames;
   }

   /**
    * Parses one packed file into a three-slot array. Slot 0 holds the index shorts, slot 1 one
    * short row per frame, and slot 2 eight bytes per frame laid end to end. A trailing section is
    * also consumed from the stream.
    */
   static final Object[] readPackedData(String filename) {
      Object[] objs = new Object[3];
      DataInputStream reader = new DataInputStream("".getClass().getResourceAsStream("/dat/" + filename));

      try {
         int offset = 0;
         // The header short counts groups of four shorts, so a header of 3 means 12 index shorts
         // follow.
         int shortCount = reader.readShort() << 2;
         offset += 2;
         short[] indexArray = new short[shortCount];
         // readShortsRaw reads through InputStream.read, so if the stream ends early it fills the
         // remaining entries with -1 instead of throwing.
         int actualRead = offset + readShortsRaw(reader, indexArray, 0, shortCount);
         // The frame count is one byte passed through TileMap.toUnsigned. It sizes both the
         // per-frame short rows and the flat byte table.
         int frameCount = TileMap.toUnsigned(reader.readByte());
         actualRead += 2;
         // Eight bytes per frame. Frame 2, for example, owns byteTable[16] to byteTable[23] via
         // idx = frame << 3.
         byte[] byteTable = new byte[frameCount << 3];
         short[][] shortTable = new short[frameCount][];

         for(int frame = 0; frame < frameCount; ++frame) {
            // An exception for one frame is swallowed and the loop moves on, reading from wherever
            // the stream stopped. The two array helpers catch their own errors, so this mainly
            // catches a negative row size or a readByte past the end.
            try {
               byte rowCount = reader.readByte();
               actualRead += 2;
               // The row count is signed and each row is four shorts, so 5 gives 20 shorts. A
               // negative count makes the allocation throw, leaving shortTable[frame] null and its
               // eight bytes at zero.
               int rowLength = rowCount << 2;
               int idx = frame << 3;
               shortTable[frame] = new short[rowLength];
               actualRead += readShortArray(reader, shortTable[frame], 0, rowLength);
               actualRead += readByteArray(reader, byteTable, idx, 8);
            } catch (Exception e) {
            }
         }

         // Trailing section: a signed table count, then per table a size byte followed by size * 2
         // bytes (a size of 3 reads 6 bytes). A negative count throws and sends control to the
         // outer catch.
         byte tableCount = reader.readByte();
         actualRead += 2;
         byte[][] byteTable2d = new byte[tableCount][];
         short[] rowLengths = new short[tableCount];

         for(int row = 0; row < tableCount; ++row) {
            byte byteSize = reader.readByte();
            actualRead += 2;
            int size = byteSize * 2;
            actualRead += 2;
            rowLengths[row] = byteSize;
            byteTable2d[row] = new byte[size];
            actualRead += readByteArray(reader, byteTable2d[row], 0, size);
         }

         // The slots are assigned only here, after every section has been read. If the outer
         // handler catches an exception, all three slots stay null.
         objs[0] = indexArray;
         objs[1] = shortTable;
         objs[2] = byteTable;
         return objs;
      } catch (Exception e) {
         System.out.println("file:" + filename);
         e.printStackTrace();
      } finally {
         try {
            reader.close();
         } catch (Exception e) {
         }
      }

      return objs;
   }

   /**
    * Combines two bytes big-endian into 0..65535, so 0x01 followed by 0x02 gives 258. At end of
    * stream each read returns -1, which the mask turns into 255.
    */
   public static int readUnsignedShort(InputStream stream) throws Exception {
      return (stream.read() & 255) << 8 | stream.read() & 255;
   }

   /**
    * Fills buffer from offset with count shorts, each built from two single-byte reads, and
    * returns count. It returns -1 if the buffer bound is exceeded, keeping the entries already
    * written. The end of the stream is not detected: a missing byte reads as 255.
    */
   public static int readShortsRaw(InputStream stream, short[] buffer, int offset, int count) {
      try {
         for(int e = 0; e < count; ++e) {
            int upper = stream.read() & 255;
            int lower = stream.read() & 255;
            buffer[offset + e] = (short)(upper << 8 | lower);
         }

         return count;
      } catch (Exception e) {
         return -1;
      }
   }

   /**
    * Same contract as readShortsRaw, but readShort throws EOFException at end of stream. That
    * yields -1, with the entries already read kept.
    */
   public static int readShortArray(DataInputStream stream, short[] buffer, int offset, int count) {
      try {
         for(int e = 0; e < count; ++e) {
            buffer[offset + e] = stream.readShort();
         }

         return count;
      } catch (Exception e) {
         return -1;
      }
   }

   /**
    * Byte version of readShortArray. It fills buffer[offset] through buffer[offset + count - 1]
    * and returns count, or -1 if the stream ends or the buffer is too small.
    */
   public static int readByteArray(DataInputStream stream, byte[] buffer, int offset, int count) {
      try {
         for(int e = 0; e < count; ++e) {
            buffer[offset + e] = stream.readByte();
         }

         return count;
      } catch (Exception e) {
         return -1;
      }
   }
}
