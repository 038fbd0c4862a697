// Stand-in for taobe.tec.jcc.JChineseConvertor (no registry serves it): hands on to com.luhuiguo:chinese-utils.
package taobe.tec.jcc;

import com.luhuiguo.chinese.ChineseUtils;

import java.io.IOException;

public class JChineseConvertor {
    private static JChineseConvertor instance;

    private JChineseConvertor() {
    }

    public static synchronized JChineseConvertor getInstance() throws IOException {
        if (instance == null) {
            instance = new JChineseConvertor();
        }
        return instance;
    }

    /** Simplified to traditional Chinese. */
    public String s2t(String text) {
        return ChineseUtils.toTraditional(text);
    }
}
