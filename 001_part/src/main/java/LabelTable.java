/**
 * Six shared label strings, each produced once at class load by passing a literal through decode.
 */
public class LabelTable {
  public static final String firstLabel;
  public static final String secondLabel;
  public static final String thirdLabel;
  public static final String fourthLabel;
  public static final String fifthLabel;
  public static final String sixthLabel;
  static {
    fourthLabel = decode( "" );
    firstLabel = decode( "" );
    secondLabel = decode( "" );
    fifthLabel = decode( "" );
    thirdLabel = decode( "" );
    sixthLabel = decode( "" );
  }

  /**
   * XORs every character with a key that repeats every five positions, then interns the result so
   * equal labels share one String instance.
   */
  private static String decode( String label ){
    char[] s;
    int i, j;
    int encKey2;
    s=label.toCharArray();
    j=s.length;
    for (i=0;i<j;i++){
      switch(i%5){
        case 0:
          encKey2=85;
          break;
        case 1:
          encKey2=126;
          break;
        case 2:
          encKey2=12;
          break;
        case 3:
          encKey2=10;
          break;
        default:
          encKey2=13;
          break;
      }
      s[i]=(char)(s[i]^encKey2);
    }
    return new String(s).intern();
  }
}
