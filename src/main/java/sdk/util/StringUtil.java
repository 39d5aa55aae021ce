/*
 * Static string helpers: an integer test that reports whether Integer.parseInt accepts the text,
 * and a version comparison that splits both strings into alphanumeric segments and compares them
 * pair by pair.
 */
package sdk.util;

public class StringUtil {
    public static boolean isInteger(String input){
        // A null or out-of-range input also makes parseInt throw, so the result stays false.
        boolean flag=false;
        try {
            Integer.parseInt(input);
            flag=true;
        } catch (NumberFormatException e) {
        }
        return flag;
    }
    //1.0.102  1.0.1.0.2 ,返回>0 appVersion 大,<0 desVersion大
    public static int compareVersion(String appVersion,String desVersion){
        if(appVersion==null&&desVersion==null)
            return 0;
        if(appVersion==null)
            return -1;
        if(desVersion==null)
            return 1;
        // Any run of non-alphanumeric characters acts as a separator, so "1.0.10" and "1_0_10"
        // both give [1, 0, 10].
        String[] appArr=appVersion.split("[^a-zA-Z0-9]+");
        String[] desArr=desVersion.split("[^a-zA-Z0-9]+");
        int min=Math.min(appArr.length,desArr.length);
        // Example: "1.0.2" against "1.0" reaches i=2 with only desArr exhausted, so 1 is returned
        // and the longer version wins when shared segments match.
        for(int i=0;i<=min;i++){
            if(i==appArr.length){
                if(i==desArr.length)
                    return 0;
                else
                    return -1;
            }
            if(i==desArr.length){
                return 1;
            }
            int app,des;
            try {
              app=Integer.parseInt(appArr[i]);
            }catch (Exception e){
                // Non-numeric or oversized segments rank above any number; two such segments tie
                // here and are settled by the string comparison below.
                app=Integer.MAX_VALUE;
            }
            try {
                des=Integer.parseInt(desArr[i]);
            }catch (Exception e){
                des=Integer.MAX_VALUE;
            }
            // "10" against "9" gives 10-9=1, so numeric order is used, not text order.
            if(app!=des)
                return app-des;
            int ret=appArr[i].compareTo(desArr[i]);
            if(ret!=0)
                return ret;

        }
        return 0;
    }
}
