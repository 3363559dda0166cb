package com.galvovo.student.im.utils;

/**
 * HtmlLabelUtil
 */
public class HtmlLabelUtil {


    //<p>标签样式处理
    public static String filtrationTopic(String str) {
        // Each pass strips one kind of <p> opening tag and turns only the first </p> after it into
        // <br/>. The loop ends only when no <p> form is left.
        while (true) {
            int startMarginP = str.indexOf("<p style=\"margin: 0;padding: 0;\">"), startMarginPxP = str.indexOf("<p style=\"margin: 0px; padding: 0px;\">"), startP =
                    str.indexOf("<p style=\"");
            int startPlainP = str.indexOf("<p>");
            if (startMarginP != -1) {
                //</p> 与<p style="margin: 0;padding: 0;">处理
                int endMarginP = str.indexOf("</p>", startMarginP);
                if (endMarginP != -1) {
                    // replace() changes every "</p>" in the string, not just the one found.
                    str = str.replace("</p>", "<br/>");
                }
                str = str.replace("<p style=\"margin: 0;padding: 0;\">", "");
            } else if (startMarginPxP != -1) {
                //</p> 与<p style="margin: 0px; padding: 0px;">处理
                int endMarginPxP = str.indexOf("</p>", startMarginPxP);
                if (endMarginPxP != -1) {
                    str = str.replace("</p>", "<br/>");
                }
                str = str.replace("<p style=\"margin: 0px; padding: 0px;\">", "");
            } else if (startP != -1) {
                // If the tag has no '>', indexOf gives -1, tagEnd becomes 0 and substring
                // throws.
                int tagEnd = str.indexOf(">", startP) + 1;
                int endP = str.indexOf("</p>", startP);
                // The tag is cut out before the </p> replace below lengthens the text in front of
                // it, while startP and tagEnd still point at it.
                String substring = str.substring(startP, tagEnd);
                if (endP != -1) {
                    str = str.replace("</p>", "<br/>");
                }

                // replace() takes the tag as literal text, so '$' or '\' in it needs no escaping.
                str = str.replace(substring, "");
            } else if (startPlainP != -1) {
                // The search starts at startMarginP, which is -1 in this branch, so the search
                // covers the whole string.
                int endPlainP = str.indexOf("</p>", startMarginP);
                if (endPlainP != -1) {
                    str = str.replace("</p>", "<br/>");
                }
                str = str.replace("<p>", "");
            }
            if (startMarginPxP == -1 && startMarginP == -1 && startP == -1 && startPlainP == -1) {
                break;
            }
        }
        // Wraps the text of a styled span in <u></u> and then cuts the "text-decoration:...;"
        // declaration. Each pass removes one declaration, so the loop ends. Any text-decoration
        // value is treated as underline.
        while (true) {/**<span></span>下划线 u标签处理**/
            int underline = str.indexOf("text-decoration:");
            if (underline != -1) {
                int startLineEnd = str.indexOf(";", underline);
                // A last declaration with no ';' ends at the style's closing quote, which stays.
                int quote = str.indexOf("\"", underline);
                if (quote != -1 && (startLineEnd == -1 || quote < startLineEnd)) {
                    startLineEnd = quote - 1;
                }
                int startLine = str.indexOf(">", startLineEnd);
                int endLine = str.indexOf("</span>", startLine);
                StringBuffer stringBuffer = new StringBuffer(str);
                // </u> is inserted first, at the higher index, so the startLine+1 position is
                // still right when <u> goes in.
                stringBuffer.insert(endLine, "</u>");
                stringBuffer.insert(startLine + 1, "<u>");
                String underlined = stringBuffer.toString();
                str = underlined.substring(0, underline) + underlined.substring(startLineEnd + 1);
            } else {
                break;
            }
        }

        while (true) {/**去除图片地址中的?width=参数**/
            // Removes everything from "?width=" up to the next quote. If there is no quote,
            // widthEnd is -1 and substring throws.
            int widthStart = str.indexOf("?width=");
            if (widthStart != -1) {
                int widthEnd = str.indexOf("\"", widthStart);
                String substring = str.substring(widthStart, widthEnd);
                str = str.replace(substring, "");
            } else {
                break;
            }
        }


        while (true) {/**去除末尾的<br/>**/
            // Only strings longer than 5 are trimmed, so a string that is only "<br/>" stays as it
            // is.
            if (str.length() > 5) {
                int tailStart = str.length() - 5;
                String substring = str.substring(tailStart);
                if (substring.equals("<br/>")) {
                    str = str.substring(0, str.length() - 5);

                } else {
                    break;
                }
            } else {
                break;
            }
        }
        // The order matters: triples are folded first, then pairs. One replace pass can still
        // leave runs of two, e.g. four <br/> become two and then one.
        if (str.contains("<br/><br/><br/>")) {
            str = str.replace("<br/><br/><br/>", "<br/>");
        }
        if (str.contains("<br/><br/>")) {
            str = str.replace("<br/><br/>", "<br/>");
        }


        return str;
    }

    //<p>标签样式处理
    public static String filtrationOptions(String str) {
        // replaceAll takes a regex, but these patterns have no special characters, so they act as
        // literal text.
        str = str.replaceAll("<p>", "");
        str = str.replaceAll("</p>", "");

        //样式处理
        while (true) {
            int styledP = str.indexOf("<p style=\"");
            if (styledP != -1) {
                // Like the topic version, a tag with no '>' gives tagEnd 0 and substring throws.
                int tagEnd = str.indexOf(">", styledP) + 1;
                String substring = str.substring(styledP, tagEnd);
                str = str.replace(substring, "");
            } else {
                break;
            }
        }

        while (true) {/**<span></span>下划线 u标签处理**/
            int underline = str.indexOf("text-decoration:");
            if (underline != -1) {
                int startLineEnd = str.indexOf(";", underline);
                // A last declaration with no ';' ends at the style's closing quote, which stays.
                int quote = str.indexOf("\"", underline);
                if (quote != -1 && (startLineEnd == -1 || quote < startLineEnd)) {
                    startLineEnd = quote - 1;
                }
                int startLine = str.indexOf(">", startLineEnd);
                int endLine = str.indexOf("</span>", startLine);
                StringBuffer stringBuffer = new StringBuffer(str);
                stringBuffer.insert(endLine, "</u>");
                stringBuffer.insert(startLine + 1, "<u>");
                String underlined = stringBuffer.toString();
                str = underlined.substring(0, underline) + underlined.substring(startLineEnd + 1);
            } else {
                break;
            }
        }

        return str;
    }

}
