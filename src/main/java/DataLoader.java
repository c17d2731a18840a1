import java.io.DataInputStream;
import java.io.InputStream;

public class DataLoader extends Actor2 {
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

   public void update() {
   }

   static {
      heroAnimA = new byte[][]{{(byte)21, (byte)1, (byte)21, (byte)50, (byte)51, (byte)52, (byte)53}, {(byte)21, (byte)3, (byte)21, (byte)14, (byte)15, (byte)16, (byte)17}, {(byte)21, (byte)4, (byte)21, (byte)18, (byte)33, (byte)34, (byte)35}, {(byte)21, (byte)2, (byte)21, (byte)18, (byte)33, (byte)34, (byte)35}, {(byte)9, (byte)1, (byte)9, (byte)36, (byte)37, (byte)38, (byte)37}, {(byte)9, (byte)3, (byte)9, (byte)0, (byte)1, (byte)2, (byte)1}, {(byte)9, (byte)4, (byte)9, (byte)18, (byte)19, (byte)20, (byte)19}, {(byte)9, (byte)2, (byte)9, (byte)18, (byte)19, (byte)20, (byte)19}, {(byte)10, (byte)1, (byte)9, (byte)36, (byte)39, (byte)40, (byte)41, (byte)42, (byte)43}, {(byte)10, (byte)3, (byte)9, (byte)0, (byte)3, (byte)4, (byte)5, (byte)6, (byte)7}, {(byte)10, (byte)4, (byte)9, (byte)18, (byte)21, (byte)22, (byte)23, (byte)24, (byte)25}, {(byte)10, (byte)2, (byte)9, (byte)18, (byte)21, (byte)22, (byte)23, (byte)24, (byte)25}, {(byte)12, (byte)1, (byte)9, (byte)36, (byte)44, (byte)45, (byte)46, (byte)47, (byte)48, (byte)49}, {(byte)12, (byte)3, (byte)9, (byte)0, (byte)8, (byte)9, (byte)10, (byte)11, (byte)12, (byte)13}, {(byte)12, (byte)4, (byte)9, (byte)18, (byte)26, (byte)27, (byte)28, (byte)29, (byte)30, (byte)31, (byte)32}, {(byte)12, (byte)2, (byte)9, (byte)18, (byte)21, (byte)22, (byte)23, (byte)24, (byte)25}};
      heroAnimB = new byte[][]{{(byte)21, (byte)1, (byte)21, (byte)59, (byte)60, (byte)61, (byte)62}, {(byte)21, (byte)3, (byte)21, (byte)37, (byte)38, (byte)39, (byte)40}, {(byte)21, (byte)4, (byte)21, (byte)0, (byte)18, (byte)19, (byte)18}, {(byte)21, (byte)2, (byte)21, (byte)0, (byte)18, (byte)19, (byte)18}, {(byte)9, (byte)1, (byte)9, (byte)42, (byte)43, (byte)44, (byte)43}, {(byte)9, (byte)3, (byte)9, (byte)20, (byte)21, (byte)22, (byte)21}, {(byte)9, (byte)4, (byte)9, (byte)0, (byte)1, (byte)2, (byte)3}, {(byte)9, (byte)2, (byte)9, (byte)0, (byte)1, (byte)2, (byte)3}, {(byte)10, (byte)1, (byte)9, (byte)42, (byte)45, (byte)46, (byte)47, (byte)48, (byte)49}, {(byte)10, (byte)3, (byte)9, (byte)20, (byte)23, (byte)24, (byte)25, (byte)26, (byte)27}, {(byte)10, (byte)4, (byte)9, (byte)0, (byte)4, (byte)5, (byte)6, (byte)7, (byte)8}, {(byte)10, (byte)2, (byte)9, (byte)0, (byte)4, (byte)5, (byte)6, (byte)7, (byte)8}, {(byte)12, (byte)1, (byte)9, (byte)42, (byte)50, (byte)51, (byte)52, (byte)53, (byte)54, (byte)55, (byte)56, (byte)57, (byte)58, (byte)54, (byte)55, (byte)56, (byte)57, (byte)58}, {(byte)12, (byte)3, (byte)9, (byte)20, (byte)28, (byte)29, (byte)30, (byte)31, (byte)32, (byte)33, (byte)34, (byte)35, (byte)36, (byte)32, (byte)33, (byte)34, (byte)35, (byte)36}, {(byte)12, (byte)4, (byte)9, (byte)0, (byte)9, (byte)10, (byte)11, (byte)12, (byte)13, (byte)14, (byte)15, (byte)16, (byte)17, (byte)13, (byte)14, (byte)15, (byte)16, (byte)17}, {(byte)12, (byte)2, (byte)9, (byte)0, (byte)9, (byte)10, (byte)11, (byte)12, (byte)13, (byte)14, (byte)15, (byte)16, (byte)17, (byte)13, (byte)14, (byte)15, (byte)16, (byte)17}};
      heroAnimC = new byte[][]{{(byte)21, (byte)1, (byte)21, (byte)41, (byte)42, (byte)43, (byte)44}, {(byte)21, (byte)3, (byte)21, (byte)22, (byte)23, (byte)24, (byte)25}, {(byte)21, (byte)4, (byte)21, (byte)3, (byte)4, (byte)5, (byte)6}, {(byte)21, (byte)2, (byte)21, (byte)3, (byte)4, (byte)5, (byte)6}, {(byte)9, (byte)1, (byte)9, (byte)38, (byte)39, (byte)40, (byte)39}, {(byte)9, (byte)3, (byte)9, (byte)19, (byte)20, (byte)21, (byte)20}, {(byte)9, (byte)4, (byte)9, (byte)0, (byte)1, (byte)2, (byte)1}, {(byte)9, (byte)2, (byte)9, (byte)0, (byte)1, (byte)2, (byte)1}, {(byte)10, (byte)1, (byte)9, (byte)38, (byte)45, (byte)46, (byte)47, (byte)48, (byte)49}, {(byte)10, (byte)3, (byte)9, (byte)19, (byte)26, (byte)27, (byte)28, (byte)29, (byte)30}, {(byte)10, (byte)4, (byte)9, (byte)0, (byte)7, (byte)8, (byte)9, (byte)10, (byte)11}, {(byte)10, (byte)2, (byte)9, (byte)0, (byte)7, (byte)8, (byte)9, (byte)10, (byte)11}, {(byte)13, (byte)1, (byte)9, (byte)38, (byte)45, (byte)46, (byte)50, (byte)51, (byte)49}, {(byte)13, (byte)3, (byte)9, (byte)19, (byte)26, (byte)27, (byte)31, (byte)32, (byte)30}, {(byte)13, (byte)4, (byte)9, (byte)0, (byte)7, (byte)8, (byte)12, (byte)13, (byte)11}, {(byte)13, (byte)2, (byte)9, (byte)0, (byte)7, (byte)8, (byte)12, (byte)13, (byte)11}, {(byte)12, (byte)1, (byte)9, (byte)38, (byte)52, (byte)53, (byte)54, (byte)55, (byte)56}, {(byte)12, (byte)3, (byte)9, (byte)19, (byte)33, (byte)34, (byte)35, (byte)36, (byte)37}, {(byte)12, (byte)4, (byte)9, (byte)0, (byte)14, (byte)15, (byte)16, (byte)17, (byte)18}, {(byte)12, (byte)2, (byte)9, (byte)0, (byte)14, (byte)15, (byte)16, (byte)17, (byte)18}};
      swordAnim1 = new short[][]{{(short)10, (short)1, (short)9, (short)3, (short)3, (short)3, (short)3}, {(short)10, (short)3, (short)9, (short)0, (short)0, (short)0, (short)0}, {(short)10, (short)4, (short)9, (short)1, (short)1, (short)1, (short)1}, {(short)10, (short)2, (short)9, (short)1, (short)1, (short)1, (short)1}, {(short)9, (short)1, (short)9, (short)3, (short)3, (short)3, (short)3}, {(short)9, (short)3, (short)9, (short)0, (short)0, (short)0, (short)0}, {(short)9, (short)4, (short)9, (short)1, (short)1, (short)1, (short)1}, {(short)9, (short)2, (short)9, (short)1, (short)1, (short)1, (short)1}};
      swordAnim2 = new short[][]{{(short)10, (short)1, (short)9, (short)7, (short)7, (short)7, (short)7}, {(short)10, (short)3, (short)9, (short)4, (short)4, (short)4, (short)4}, {(short)10, (short)4, (short)9, (short)5, (short)5, (short)5, (short)5}, {(short)10, (short)2, (short)9, (short)5, (short)5, (short)5, (short)5}, {(short)9, (short)1, (short)9, (short)7, (short)7, (short)7, (short)7}, {(short)9, (short)3, (short)9, (short)4, (short)4, (short)4, (short)4}, {(short)9, (short)4, (short)9, (short)5, (short)5, (short)5, (short)5}, {(short)9, (short)2, (short)9, (short)5, (short)5, (short)5, (short)5}};
      swordAnim3 = new short[][]{{(short)10, (short)1, (short)9, (short)11, (short)11, (short)11, (short)11}, {(short)10, (short)3, (short)9, (short)8, (short)8, (short)8, (short)8}, {(short)10, (short)4, (short)9, (short)9, (short)9, (short)9, (short)9}, {(short)10, (short)2, (short)9, (short)9, (short)9, (short)9, (short)9}, {(short)9, (short)1, (short)9, (short)11, (short)11, (short)11, (short)11}, {(short)9, (short)3, (short)9, (short)8, (short)8, (short)8, (short)8}, {(short)9, (short)4, (short)9, (short)9, (short)9, (short)9, (short)9}, {(short)9, (short)2, (short)9, (short)9, (short)9, (short)9, (short)9}};
      bowAnim1 = new short[][]{{(short)10, (short)1, (short)9, (short)12, (short)13, (short)14, (short)15, (short)16, (short)17}, {(short)10, (short)3, (short)9, (short)6, (short)7, (short)8, (short)9, (short)10, (short)11}, {(short)10, (short)4, (short)9, (short)0, (short)1, (short)2, (short)3, (short)4, (short)5}, {(short)10, (short)2, (short)9, (short)0, (short)1, (short)2, (short)3, (short)4, (short)5}, {(short)9, (short)1, (short)9, (short)12, (short)12, (short)12, (short)12, (short)12, (short)12}, {(short)9, (short)3, (short)9, (short)6, (short)6, (short)6, (short)6, (short)6, (short)6}, {(short)9, (short)4, (short)9, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0}, {(short)9, (short)2, (short)9, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0}};
      bowAnim2 = new short[][]{{(short)10, (short)1, (short)9, (short)30, (short)31, (short)32, (short)33, (short)34, (short)35}, {(short)10, (short)3, (short)9, (short)24, (short)25, (short)26, (short)27, (short)28, (short)29}, {(short)10, (short)4, (short)9, (short)18, (short)19, (short)20, (short)21, (short)22, (short)23}, {(short)10, (short)2, (short)9, (short)18, (short)19, (short)20, (short)21, (short)22, (short)23}, {(short)9, (short)1, (short)9, (short)30, (short)30, (short)30, (short)30, (short)30, (short)30}, {(short)9, (short)3, (short)9, (short)24, (short)24, (short)24, (short)24, (short)24, (short)24}, {(short)9, (short)4, (short)9, (short)18, (short)18, (short)18, (short)18, (short)18, (short)18}, {(short)9, (short)2, (short)9, (short)18, (short)18, (short)18, (short)18, (short)18, (short)18}};
      bowAnim3 = new short[][]{{(short)10, (short)1, (short)9, (short)48, (short)49, (short)50, (short)51, (short)52, (short)53}, {(short)10, (short)3, (short)9, (short)42, (short)43, (short)44, (short)45, (short)46, (short)47}, {(short)10, (short)4, (short)9, (short)36, (short)37, (short)38, (short)39, (short)40, (short)41}, {(short)10, (short)2, (short)9, (short)36, (short)37, (short)38, (short)39, (short)40, (short)41}, {(short)9, (short)1, (short)9, (short)48, (short)48, (short)48, (short)48, (short)48, (short)48}, {(short)9, (short)3, (short)9, (short)42, (short)42, (short)42, (short)42, (short)42, (short)42}, {(short)9, (short)4, (short)9, (short)36, (short)36, (short)36, (short)36, (short)36, (short)36}, {(short)9, (short)2, (short)9, (short)36, (short)36, (short)36, (short)36, (short)36, (short)36}};
      magicAnim1 = new short[][]{{(short)10, (short)1, (short)9, (short)0, (short)1, (short)2, (short)3, (short)4, (short)5}, {(short)10, (short)3, (short)9, (short)12, (short)13, (short)14, (short)15, (short)16, (short)17}, {(short)10, (short)4, (short)9, (short)6, (short)7, (short)8, (short)9, (short)10, (short)11}, {(short)10, (short)2, (short)9, (short)6, (short)7, (short)8, (short)9, (short)10, (short)11}, {(short)9, (short)1, (short)9, (short)0, (short)1, (short)2, (short)3, (short)4, (short)5}, {(short)9, (short)3, (short)9, (short)12, (short)13, (short)14, (short)15, (short)16, (short)17}, {(short)9, (short)4, (short)9, (short)6, (short)7, (short)8, (short)9, (short)10, (short)11}, {(short)9, (short)2, (short)9, (short)6, (short)7, (short)8, (short)9, (short)10, (short)11}};
      magicAnim2 = new short[][]{{(short)10, (short)1, (short)9, (short)24, (short)25, (short)26, (short)27, (short)28, (short)29}, {(short)10, (short)3, (short)9, (short)36, (short)37, (short)38, (short)39, (short)40, (short)41}, {(short)10, (short)4, (short)9, (short)42, (short)43, (short)44, (short)45, (short)46, (short)47}, {(short)10, (short)2, (short)9, (short)42, (short)43, (short)44, (short)45, (short)46, (short)47}, {(short)9, (short)1, (short)9, (short)24, (short)25, (short)26, (short)27, (short)28, (short)29}, {(short)9, (short)3, (short)9, (short)36, (short)37, (short)38, (short)39, (short)40, (short)41}, {(short)9, (short)4, (short)9, (short)42, (short)43, (short)44, (short)45, (short)46, (short)47}, {(short)9, (short)2, (short)9, (short)42, (short)43, (short)44, (short)45, (short)46, (short)47}};
      magicAnim3 = new short[][]{{(short)10, (short)1, (short)9, (short)48, (short)49, (short)50, (short)51, (short)52, (short)53}, {(short)10, (short)3, (short)9, (short)60, (short)61, (short)62, (short)63, (short)64, (short)65}, {(short)10, (short)4, (short)9, (short)66, (short)67, (short)68, (short)69, (short)70, (short)71}, {(short)10, (short)2, (short)9, (short)66, (short)67, (short)68, (short)69, (short)70, (short)71}, {(short)9, (short)1, (short)9, (short)48, (short)49, (short)50, (short)51, (short)52, (short)53}, {(short)9, (short)3, (short)9, (short)60, (short)61, (short)62, (short)63, (short)64, (short)65}, {(short)9, (short)4, (short)9, (short)66, (short)67, (short)68, (short)69, (short)70, (short)71}, {(short)9, (short)2, (short)9, (short)66, (short)67, (short)68, (short)69, (short)70, (short)71}};
      spearAnim1 = new short[][]{{(short)10, (short)1, (short)9, (short)26, (short)27, (short)28, (short)29, (short)29, (short)29}, {(short)10, (short)3, (short)9, (short)2, (short)3, (short)4, (short)5, (short)6, (short)7}, {(short)10, (short)4, (short)9, (short)18, (short)19, (short)20, (short)21, (short)22, (short)23}, {(short)10, (short)2, (short)9, (short)18, (short)19, (short)20, (short)21, (short)22, (short)23}, {(short)9, (short)1, (short)9, (short)24, (short)24, (short)25, (short)25}, {(short)9, (short)3, (short)9, (short)0, (short)0, (short)1, (short)1}, {(short)9, (short)4, (short)9, (short)16, (short)16, (short)17, (short)17}, {(short)9, (short)2, (short)9, (short)16, (short)16, (short)17, (short)17}};
      spearAnim2 = new short[][]{{(short)10, (short)1, (short)9, (short)50, (short)51, (short)52, (short)53, (short)53, (short)53}, {(short)10, (short)3, (short)9, (short)32, (short)33, (short)34, (short)35, (short)35, (short)35}, {(short)10, (short)4, (short)9, (short)44, (short)45, (short)46, (short)47, (short)47, (short)47}, {(short)10, (short)2, (short)9, (short)44, (short)45, (short)46, (short)47, (short)47, (short)47}, {(short)9, (short)1, (short)9, (short)48, (short)48, (short)49, (short)49}, {(short)9, (short)3, (short)9, (short)30, (short)30, (short)31, (short)31}, {(short)9, (short)4, (short)9, (short)42, (short)42, (short)43, (short)43}, {(short)9, (short)2, (short)9, (short)36, (short)36, (short)37, (short)37}};
      spearAnim3 = new short[][]{{(short)10, (short)1, (short)9, (short)80, (short)81, (short)82, (short)83, (short)84, (short)85, (short)84, (short)85, (short)84, (short)85}, {(short)10, (short)3, (short)9, (short)56, (short)57, (short)58, (short)59, (short)60, (short)61, (short)60, (short)61, (short)60, (short)61}, {(short)10, (short)4, (short)9, (short)64, (short)65, (short)66, (short)67, (short)68, (short)69, (short)68, (short)69, (short)68, (short)69}, {(short)10, (short)2, (short)9, (short)64, (short)65, (short)66, (short)67, (short)68, (short)69, (short)68, (short)69, (short)68, (short)69}, {(short)9, (short)1, (short)9, (short)78, (short)78, (short)79, (short)79}, {(short)9, (short)3, (short)9, (short)54, (short)54, (short)55, (short)55}, {(short)9, (short)4, (short)9, (short)70, (short)70, (short)71, (short)71}, {(short)9, (short)2, (short)9, (short)62, (short)62, (short)63, (short)63}};
      enemyAnimA = new byte[][]{{(byte)21, (byte)21, (byte)0, (byte)1, (byte)2, (byte)3}, {(byte)25, (byte)21, (byte)0, (byte)1, (byte)2, (byte)3}};
      enemyAnimB = new byte[][]{{(byte)21, (byte)21, (byte)0, (byte)1, (byte)2, (byte)3}, {(byte)25, (byte)21, (byte)0, (byte)1, (byte)2, (byte)3}};
      enemyAnimC = new byte[][]{{(byte)21, (byte)21, (byte)0, (byte)1, (byte)2, (byte)3}, {(byte)25, (byte)21, (byte)0, (byte)1, (byte)2, (byte)3}};
      specialAnim = new short[][]{{10, 1, 9, 12, 13, 14, 15, 16, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17,
            17, 17, 17, 17, 17, 17, 17},
            {10, 3, 9, 0, 1, 2, 3, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5},
            {10, 4, 9, 6, 7, 8, 9, 10, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11},
            {10, 2, 9, 6, 7, 8, 9, 10, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11},
            {9, 1, 9, 12, 12, 12, 12, 12, 12}, {9, 3, 9, 0, 0, 0, 0, 0, 0}, {9, 4, 9, 6, 6, 6, 6, 6, 6},
            {9, 2, 9, 6, 6, 6, 6, 6, 6}};
      bossAnimA = new byte[][]{{(byte)21, (byte)21, (byte)0, (byte)18, (byte)19, (byte)18}, {(byte)25, (byte)21, (byte)0, (byte)18, (byte)19, (byte)18}};
      bossAnimB = new byte[][]{{(byte)21, (byte)21, (byte)3, (byte)4, (byte)5, (byte)6}, {(byte)25, (byte)21, (byte)3, (byte)4, (byte)5, (byte)6}};
      bossAnimC = new byte[][]{{(byte)21, (byte)21, (byte)18, (byte)33, (byte)34, (byte)35}, {(byte)25, (byte)21, (byte)18, (byte)33, (byte)34, (byte)35}};
   }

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

   public static short[][] readClipData(String filename) {
      DataInputStream input = new DataInputStream("".getClass().getResourceAsStream("/" + filename));
      short[][] clips = null;

      try {
         int count = input.readInt();
         System.out.print("clipLen:" + count);
         clips = new short[count][4];

         for(int i = 0; i < count; ++i) {
            clips[i][0] = (short)input.readInt();
            clips[i][1] = (short)input.readInt();
            clips[i][2] = input.readShort();
            clips[i][3] = (short)input.readByte();
         }

         return clips;
      } catch (Exception e) {
         e.printStackTrace();
         System.out.println("readClipData2:" + filename);
      } finally {
         try {
            input.close();
         } catch (Exception e) {
         }
      }

      return clips;
   }

   public static byte[][] readMotionData(String filename) {
      DataInputStream input = new DataInputStream("".getClass().getResourceAsStream("/dat/" + filename));
      byte[][] motions = null;

      try {
         int offset = 0;
         motions = new byte[input.readByte()][];

         for(int i = 0; i < motions.length; ++i) {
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

   public static short[][] readFrameData2(String filename) {
      DataInputStream input = new DataInputStream("".getClass().getResourceAsStream("/dat/" + filename));
      short[][] frames = null;

      try {
         int offset = 0;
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

   public byte[][] readFrameData3(String filename) {
      DataInputStream input = new DataInputStream("".getClass().getResourceAsStream("/dat/" + filename));
      byte[][] frames = null;

      try {
         int offset = 0;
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

   public static byte[][] readFrameData(String filename) {
      DataInputStream input = new DataInputStream("".getClass().getResourceAsStream("/dat/" + filename));
      byte[][] frames = null;

      try {
         int offset = 0;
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

   static final Object[] readPackedData(String filename) {
      Object[] objs = new Object[3];
      DataInputStream reader = new DataInputStream("".getClass().getResourceAsStream("/dat/" + filename));

      try {
         int offset = 0;
         int shortCount = reader.readShort() << 2;
         offset += 2;
         short[] indexArray = new short[shortCount];
         int actualRead = offset + readShortsRaw((InputStream)reader, indexArray, 0, shortCount);
         int frameCount = TileMap.toUnsigned(reader.readByte());
         actualRead += 2;
         byte[] byteTable = new byte[frameCount << 3];
         short[][] shortTable = new short[frameCount][];

         for(int frame = 0; frame < frameCount; ++frame) {
            try {
               byte rowCount = reader.readByte();
               actualRead += 2;
               int rowLength = rowCount << 2;
               int idx = frame << 3;
               shortTable[frame] = new short[rowLength];
               actualRead += readShortArray(reader, shortTable[frame], 0, rowLength);
               actualRead += readByteArray(reader, byteTable, idx, 8);
            } catch (Exception e) {
            }
         }

         byte tableCount = reader.readByte();
         actualRead += 2;
         byte[][] byteTable2d = new byte[tableCount][];
         short[] rowLengths = new short[tableCount];

         for(int row = 0; row < tableCount; ++row) {
            byte byteSize = reader.readByte();
            actualRead += 2;
            int size = byteSize * 2;
            actualRead += 2;
            rowLengths[row] = (short)byteSize;
            byteTable2d[row] = new byte[size];
            actualRead += readByteArray(reader, byteTable2d[row], 0, size);
         }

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

   public static int readUnsignedShort(InputStream stream) throws Exception {
      return (stream.read() & 255) << 8 | stream.read() & 255;
   }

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
